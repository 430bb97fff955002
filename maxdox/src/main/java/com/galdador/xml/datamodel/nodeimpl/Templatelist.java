/*
 * Groups template nodes. setChildNode collects them, and verifyAttributes copies the errors of
 * every failing child into this list's errors. getBytes concatenates the children's bytes in
 * insertion order with no header, count or separator, so each child's own format must mark its
 * boundaries.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.datamodel.MaxdoxNode;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Templatelist extends MaxdoxNode {
	
	Vector errors = new Vector(); 

	Vector children = new Vector();

	public byte[] getBytes(String encoding) {

		ByteVector bv = new ByteVector();
		for (Enumeration en = children.elements(); en.hasMoreElements(); ) {
			MaxdoxNode template = (MaxdoxNode) en.nextElement();
			bv.append(template.getBytes(encoding));
		}
		return bv.toArray();
	}

	public Vector getErrors() {
		return errors;
	}

	public void setAttributes(NamedNodeMap nnm) {
	}

	public void setChildNode(MaxdoxNode child) {
		children.add(child);
	}

	public void setNodeValue(String value) {
	}

	public boolean verifyAttributes() {
		MaxdoxNode template;

		for (Enumeration en = children.elements(); en.hasMoreElements(); ) {
			template = (MaxdoxNode) en.nextElement();
			if (!template.verifyAttributes())
				errors.addAll(template.getErrors());
		}
		return errors.size() == 0;
	}
}
