/*
 * Emits a set-screen-page command: 0x01, value 83, a 0x04 marker, the page name encoded with the
 * caller's encoding, and 0x05. It accepts any attributes, so verifyAttributes always returns true.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Setscreenpage extends VectorNode {

	public String page;
	
	public void setAttributes(NamedNodeMap nnm) {
		super.setAttributes(nnm);
		try {
			// Reads from nnm directly. A missing page attribute leaves page null.
			page = nnm.getNamedItem("page").getNodeValue();
		} catch (Exception e) {
			
		}
	}

	public boolean verifyAttributes() {
		return true;
	}
	
	public byte[] getBytes(String encoding) {
		ByteVector bb = new ByteVector();
		bb.append((byte) 0x01);
		bb.append(83);
		bb.append((byte) 0x04);
		bb.append(VerifierEncoder.string2Byte(encoding,page));
		bb.append((byte) 0x05);
		return bb.toArray();	
	}

	public Vector getErrors() {
		return errors;
	}

}
