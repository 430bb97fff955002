/*
 * Encodes a switch element that tests one variable and holds its branches as child nodes.
 * setAttributes reads the variable attribute, and verifyAttributes fails without it. getBytes
 * writes a header and the variable, then each child's bytes.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.error.MaxdoxError;

import java.util.Enumeration;

import org.w3c.dom.NamedNodeMap;

public class Switch
	extends VectorNode {

	String variable = null;

	public void setAttributes(NamedNodeMap nnm) {
		super.setAttributes(nnm);
		try { variable = attributes.getNamedItem("variable")
		                 .getNodeValue();
		}
		catch (Exception e) {}

	}

	public boolean verifyAttributes() {
		if (variable == null) {
			errors.add(new MaxdoxError(
					"Required attribute variable in switch element doesn't exist"));
			return false;
		}
		return true;
	}

	/**
	 * Layout is 1, type 115, 4 and the variable string, then 3 to open content. A 3 goes before
	 * each child's bytes, and two 5 markers close content and header. With two children, the
	 * content is 3, 3, child one, 3, child two, 5, 5.
	 */
	public byte[] getBytes(String encoding) {
		ByteVector bv = new ByteVector();
		bv.append( (byte) 1); //StartHeader
		bv.append(115); //Switch node type
		bv.append( (byte) 4);
		bv.append(VerifierEncoder.string2Byte(variable));
		bv.append( (byte) 3); //Start content

		if (hasChildren()) {
			byte[] childbytes = null;
			for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
				VectorNode child = (VectorNode) e.nextElement();
				childbytes = child.getBytes(encoding);
				bv.append( (byte) 3); //End subscr. StartSubSc.
				bv.append(childbytes);
			}
		}
		bv.append( (byte) 5); //EndContent
		bv.append( (byte) 5); //EndHeader
		return bv.toArray();
	}

	public boolean hasChildren() {
		return children.size() != 0;
	}


}
