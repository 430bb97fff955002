package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

/**
 * Parsing rules for addvar node.
 *
 * Should be:
 *
 * <addvar name="..." value="..."/>
 *
 */

public class Addvar extends VectorNode{

	public String name;
	public String value;

	public void setAttributes(NamedNodeMap nnm){
		super.setAttributes(nnm);

		try{
			// Read from nnm directly. An absent attribute leaves the field null.
			name = nnm.getNamedItem("name").getNodeValue();
		} catch( Exception e){	}

		try{
			value = nnm.getNamedItem("value").getNodeValue();
		} catch( Exception e){	}

	}

	/**
	 * Both attributes are optional, so nothing is checked.
	 */
	public boolean verifyAttributes(){

		// passed tests
		return true;
	}

	public byte[] getBytes(String encoding){

		// create blank byte vector
		ByteVector bv = new ByteVector();

		// append header
		bv.append((byte)1);
		// Layout is 1, node code 65, then name and value, each after marker 4 and in the given
		// encoding, then footer 5.
		bv.append(65);

				// append data from attributes
				bv.append((byte)4);
				bv.append(VerifierEncoder.string2Byte(encoding,name));

				bv.append((byte)4);
				bv.append(VerifierEncoder.string2Byte(encoding,value));


		// append footer
		bv.append((byte)5);

		// return byte array
		return bv.toArray();

	}

	public Vector getErrors(){
		return errors;
	}
}
