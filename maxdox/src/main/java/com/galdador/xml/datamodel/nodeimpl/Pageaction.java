/*
 * Serializes a container element as a tagged, length-prefixed block. getBytes writes each child's
 * bytes behind a 3 marker and closes the body with 0x05. It then wraps that body behind a 0x0b tag
 * and its length. Children arrive through setChildNode and are cast to VectorNode on output, so
 * they must be VectorNode instances. verifyAttributes copies child errors into this node's own
 * error list.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.datamodel.MaxdoxNode;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Pageaction extends MaxdoxNode {

	Vector children;
	NamedNodeMap attributes;
	Vector errors;

	public Pageaction() {
		children = new Vector();
		errors = new Vector();
	}

	public byte[] getBytes(String encoding) {
		ByteVector bv = new ByteVector();
		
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
		bv.append((byte)0x0b);
		// The length counts only the body (markers, child bytes and the closing 0x05), not the
		// 0x0b tag or the length field itself.
		bv.append(values.length);
		bv.append(values);
		return bv.toArray();
	}
	
	public void setAttributes(NamedNodeMap nnm) {
		attributes = nnm;
	}

	public void setChildNode(MaxdoxNode child) {
		children.addElement(child);	
	}

	public void setNodeValue(String value) {
	}
	
	public boolean verifyAttributes() {		
		Iterator childit = children.iterator();
		while (childit.hasNext()) {
			MaxdoxNode child = (MaxdoxNode) childit.next();
			if (! child.verifyAttributes()) {
				errors.addAll(child.getErrors());
			}
		}
		// Returns true only when the error list is empty, including errors added by earlier calls,
		// since nothing here clears it.
		return (errors.size() == 0) ? true : false;
	}

	public Vector getErrors() {
		return errors;
	}

	public boolean hasChildren() {
		return (children.size() == 0) ? false : true;
	}
}
