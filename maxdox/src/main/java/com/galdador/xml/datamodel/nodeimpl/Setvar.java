/*
 * Emits a set-variable command: 0x01, value 86, then a 0x04 marker before each of the name and
 * value strings, both encoded with the caller's encoding, closed by 0x05. verifyAttributes accepts
 * anything. A missing name or value attribute leaves that field null.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Setvar extends VectorNode {

	public String name;
	public String value;
	
	public void setAttributes(NamedNodeMap nnm) {
		super.setAttributes(nnm);
		try {
			name = nnm.getNamedItem("name").getNodeValue();
		} catch (Exception e) {
			
		}
		try {
			value = nnm.getNamedItem("value").getNodeValue();
		} catch (Exception e) {
			
		}
	}

	public boolean verifyAttributes() {
		return true;
	}
	
	public byte[] getBytes(String encoding) {
		ByteVector bb = new ByteVector();
		bb.append((byte) 0x01);
		bb.append(86);
		bb.append((byte) 0x04);
		bb.append(VerifierEncoder.string2Byte(encoding,name));
		bb.append((byte) 0x04);
		bb.append(VerifierEncoder.string2Byte(encoding,value));
		bb.append((byte) 0x05);
		return bb.toArray();	
	}

	public Vector getErrors() {
		return errors;
	}	
}
