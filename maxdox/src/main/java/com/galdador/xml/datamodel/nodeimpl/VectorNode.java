/*
 * Base node holding a child vector, an error vector and the raw attribute map; subclasses override
 * encoding and verification. The marker constants share their values with the literal bytes that
 * subclasses write: 2 before ints, 3 for content, 4 before strings and 5 as the end marker.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.xml.datamodel.MaxdoxNode;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class VectorNode
	extends MaxdoxNode {

	NamedNodeMap attributes;
	public Vector children;
	String nodevalue;

	public Vector errors;

	protected final byte CHARTYPE = 1;
	protected final byte INTTYPE = 2;
	protected final byte VECTORTYPE = 3;
	protected final byte STRINGTYPE = 4;
	protected final byte ENDMARKER = 5;
	protected final byte NULLTYPE = 6;

	public VectorNode() {
		attributes = null;
		children = new Vector();
		errors = new Vector();
	}//constructor

	public byte[] getBytes(String encoding) {
		return null;
	}

	public void setAttributes(NamedNodeMap nnm) {
		attributes = nnm;
	}

	public void setChildNode(MaxdoxNode child) {
		children.add(child);
	}

	public void setNodeValue(String value) {
		nodevalue = value;
	}

	public boolean verifyAttributes() {
		return true;
	}

	public Vector getErrors() {
		return errors;
	}
}
