/*
 * Holds a transition's type and effect from the DOM attributes but adds nothing to the binary
 * output. getBytes returns an empty array, verification always succeeds, and no error vector is
 * kept.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.xml.datamodel.MaxdoxNode;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Transition extends MaxdoxNode {

	public String type;
	public String effect;

	public byte[] getBytes(String encoding) {
		return new byte[0];
	}

	public void setAttributes(NamedNodeMap nnm) {
		try { type = nnm.getNamedItem("type").getNodeValue();} catch (Exception e){}
		try { effect = nnm.getNamedItem("effect").getNodeValue();} catch (Exception e){}
	}

	public void setChildNode(MaxdoxNode child) {
	}

	public void setNodeValue(String value) {
	}

	public boolean verifyAttributes() {
		return true;
	}

	public Vector getErrors() {
		return null;
	}
}
