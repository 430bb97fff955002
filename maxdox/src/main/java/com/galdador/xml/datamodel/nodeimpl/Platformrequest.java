/*
 * Emits a platform request command: a 0x01 marker, the command value 0x52, a 0x04 marker followed
 * by the url string, and 0x05 to close. The url attribute is the only requirement, and
 * verifyAttributes reports when it is missing.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.error.MaxdoxError;

import org.w3c.dom.NamedNodeMap;

public class Platformrequest extends VectorNode {

	String url = null;
	
	public void setAttributes(NamedNodeMap nnm) {
		super.setAttributes(nnm);
		try {
			// A missing url attribute leaves the field null, which verifyAttributes then reports.
			url = attributes.getNamedItem("url").getNodeValue();			
		} catch (Exception e) {
			
		}
	}

	public boolean verifyAttributes() {
		if (url == null) {
			errors.add(new MaxdoxError("Required attribute url in platformrequest element doesn't exist"));
			return false;
		}
		return true;
	}
	
	public byte[] getBytes(String encoding) {
		ByteVector bv = new ByteVector();
		bv.append((byte) 0x01);
		bv.append(0x52);
		bv.append((byte) 0x04);
		bv.append(VerifierEncoder.string2Byte(url));
		bv.append((byte) 0x05);
		return bv.toArray();	
	}

}
