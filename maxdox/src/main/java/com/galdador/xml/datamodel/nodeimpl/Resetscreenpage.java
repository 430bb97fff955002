/*
 * Emits the fixed command 0x01, 78, 0x05 with no arguments. It needs no attributes, so
 * verifyAttributes always returns true.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Resetscreenpage extends VectorNode {

	public void setAttributes(NamedNodeMap nnm) {
		super.setAttributes(nnm);
	}

	public boolean verifyAttributes() {
		return true;
	}

	public byte[] getBytes(String encoding) {
		ByteVector bb = new ByteVector();
		bb.append((byte) 0x01);
		bb.append(78);
		bb.append((byte) 0x05);
		return bb.toArray();	
	}
	
	public Vector getErrors() {
		return errors;
	}	
}
