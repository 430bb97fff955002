package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.error.MaxdoxError;

import org.w3c.dom.NamedNodeMap;

/**
 * Parsing rules for bluetooth node.
 *
 * Should be:
 *
 * <bluetooth file="filename.txt"/>
 *
 */

public class Bluetooth extends VectorNode{

	String file = null;

	/**
	 * Stops at the first problem, so a call adds at most one error. The file is looked up relative
	 * to the directory given to setFileDir.
	 */
	public boolean verifyAttributes(){
		// check if file name exists in attributes
		if( file == null ){
			errors.add(new MaxdoxError("File attribute missing in bluetooth element."));
			return false;
		}

		// check if file exist
		if( !fileExists( file ) ){
			errors.add(new MaxdoxError("Print file reference :\""+file+"\" file missing."));
			return false;
		}

		return true;

	}

	public void setAttributes(NamedNodeMap nnm){
		super.setAttributes(nnm);

		try{
			file = attributes.getNamedItem("file").getNodeValue();
		} catch( Exception e){	}


	}

	public byte[] getBytes(String encoding){

		// create blank byte vector
		ByteVector bv = new ByteVector();

		// append header
		bv.append((byte)1);
		bv.append(66);

		// append data from attributes
		bv.append((byte)4);
		// Encoded without the encoding argument that getBytes receives.
		bv.append(VerifierEncoder.string2Byte(file));

		// end of data

		// append footer
		bv.append((byte)5);

		// return byte array
		return bv.toArray();

	}
}
