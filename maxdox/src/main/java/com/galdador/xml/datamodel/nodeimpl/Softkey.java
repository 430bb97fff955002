/*
 * Serializes a soft key binding as a length-prefixed block tagged 0x0c. getBytes maps the type
 * attribute to a key code and writes 0x01 with that code. An optional label follows behind 0x02,
 * then a 0x03 marker, each child's bytes behind its own 3 marker, and a closing 0x05. The type
 * attribute is required. verifyAttributes returns at once when type is missing, before it checks
 * any child.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Softkey extends MaxdoxNode {

	Vector children = new Vector();
	Vector errors = new Vector();
	NamedNodeMap attributes = null;
	String type = null;
	String label = null;
	int typeint = 0;
	String value = null;
		
	/**
	 * sktype2Int needs a non-null type, which verifyAttributes checks, so run that first.
	 */
	public byte[] getBytes(String encoding) {
		sktype2Int();
		ByteVector bv = new ByteVector();
		
		bv.append((byte)0x01);
		bv.append(typeint);
		if (label != null) {
			bv.append((byte)0x02);
			bv.append(VerifierEncoder.string2Byte(label));
		}

		// The 0x03 marker is written even when there are no children. Each child then adds its own
		// 3 marker.
		bv.append((byte)0x03);
		
		if (hasChildren()) {
			byte[] childbytes = null;
			Enumeration e = children.elements();
			while(e.hasMoreElements()) {
				VectorNode child = (VectorNode) e.nextElement();
				childbytes = child.getBytes(encoding);
				bv.append((byte) 3);
				bv.append(childbytes);		
			}
		}
		bv.append((byte)0x05);
		byte[] values = bv.toArray();
		bv = new ByteVector();
		bv.append((byte)0x0c);
		// The length covers everything from the 0x01 through the final 0x05 but excludes the 0x0c
		// tag and the length field. For example, a 10-byte body gives 0x0c, the length 10, then
		// the 10 bytes.
		bv.append(values.length);
		bv.append(values);
		return bv.toArray();
	}

	public Vector getErrors() {
		return errors;
	}

	public void setAttributes(NamedNodeMap nnm) {
		this.attributes = nnm;
		try {
			type = attributes.getNamedItem("type").getNodeValue();
		} catch (Exception e) {
			
		}
		try {
			label = attributes.getNamedItem("label").getNodeValue();	
		} catch (Exception e) {
			
		}
	}

	public void setChildNode(MaxdoxNode child) {
		children.add(child);
	}

	public void setNodeValue(String value) {
		this.value = value;
	}

	public boolean verifyAttributes() {
		if (type == null) {
			errors.add(new MaxdoxError("Required attribute type in softkey element missing."));
			return false;
		}
		Iterator childit = children.iterator();
		while (childit.hasNext()) {
			MaxdoxNode child = (MaxdoxNode) childit.next();
			if (! child.verifyAttributes()) {
				errors.addAll(child.getErrors());
			}
		}
		return (errors.size() == 0) ? true : false;
	}

	public boolean hasChildren() {
		return (children.size() == 0) ? false : true;
	}
		
	/**
	 * An unknown type name leaves typeint at its previous value, which is 0 on a fresh instance.
	 * Digit keys map in sequence, so KEY_NUM5 gives 0x35 and KEY_NUM0 gives 0x30.
	 */
	private void sktype2Int() {
		
		if (type.equals("GAME_A")) {
			typeint = 0x09;
		} else if (type.equals("GAME_B")) {
			typeint = 0x0a;
		} else if (type.equals("GAME_C")) {
			typeint = 0x0b;
		} else if (type.equals("GAME_D")) {
			typeint = 0x0c;
		} else if (type.equals("UP")) {
			typeint = 0x01;
		} else if (type.equals("DOWN")) {
			typeint = 0x06;
		} else if (type.equals("LEFT")) {
			typeint = 0x02;
		} else if (type.equals("RIGHT")) {
			typeint = 0x05;
		} else if (type.equals("FIRE")) {
			typeint = 0x08;
		} else if (type.equals("KEY_NUM1")) {
			typeint = 0x31;
		} else if (type.equals("KEY_NUM2")) {
			typeint = 0x32;
		} else if (type.equals("KEY_NUM3")) {
			typeint = 0x33;
		} else if (type.equals("KEY_NUM4")) {
			typeint = 0x34;
		} else if (type.equals("KEY_NUM5")) {
			typeint = 0x35;
		} else if (type.equals("KEY_NUM6")) {
			typeint = 0x36;
		} else if (type.equals("KEY_NUM7")) {
			typeint = 0x37;
		} else if (type.equals("KEY_NUM8")) {
			typeint = 0x38;
		} else if (type.equals("KEY_NUM9")) {
			typeint = 0x39;
		} else if (type.equals("KEY_NUM0")) {
			typeint = 0x30;
		} else if (type.equals("KEY_POUND")) {
			typeint = 0x23;
		} else if (type.equals("KEY_STAR")) {
			typeint = 0x2a;
		}
	}
	
	

}
