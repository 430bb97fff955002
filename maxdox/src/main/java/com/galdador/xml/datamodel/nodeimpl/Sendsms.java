/*
 * Emits a send-SMS command: 0x01, command value 0x5a, then a 0x04 marker before each of the number
 * and message strings, closed by 0x05. Both attributes are required. verifyAttributes reports each
 * missing one separately instead of stopping at the first.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.error.MaxdoxError;

import org.w3c.dom.NamedNodeMap;

public class Sendsms extends VectorNode {

	String number = null;
	String message = null;
	
	public void setAttributes(NamedNodeMap nnm) {
		super.setAttributes(nnm);
		try {
			number = attributes.getNamedItem("number").getNodeValue();			
		} catch (Exception e) {
			
		}
		try {
			message = attributes.getNamedItem("message").getNodeValue();			
		} catch (Exception e) {
			
		}
	}

	public boolean verifyAttributes() {
		boolean isok = true;
		if (number == null) {
			errors.add(new MaxdoxError("Required attribute number in sendsms element doesn't exist"));
			isok = false;
		}
		if (message == null) {
			errors.add(new MaxdoxError("Required attribute message in sendsms element doesn't exist"));
			isok = false;
		}
		return isok;
	}
	
	/**
	 * Expects both number and message to be set, which verifyAttributes checks. The number is
	 * always written before the message.
	 */
	public byte[] getBytes(String encoding) {
		ByteVector bv = new ByteVector();
		bv.append((byte) 0x01);
		bv.append(0x5a);
		bv.append((byte) 0x04);
		bv.append(VerifierEncoder.string2Byte(number));
		bv.append((byte) 0x04);
		bv.append(VerifierEncoder.string2Byte(message));
		bv.append((byte) 0x05);
		return bv.toArray();	
		
	}

}
