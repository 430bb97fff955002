/*
 * Holds one size keyframe of a path: time, width and height read from attributes. width and height
 * pass through calculateStatement before they are stored. It emits no bytes of its own.
 * verifyAttributes requires each stored string to parse as an int.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Size extends MaxdoxNode {
	
	String time;
	String width;
	String height;
	Vector errors;
	
	public Size() {
		errors = new Vector();
	}
	
	public byte[] getBytes(String encoding) {return null;}
	
	public Vector getErrors() {
		return errors;
	}

	public void setAttributes(NamedNodeMap nnm) {
		this.attributes = nnm;
		try {
			time = attributes.getNamedItem("time").getNodeValue();
		} catch (Exception e) {
			
		}
		try {
			width = attributes.getNamedItem("width").getNodeValue();
			// If calculateStatement throws, width keeps the raw attribute text.
			width = calculateStatement(width);
		} catch (Exception e) {
			
		}
		
		try {
			height = attributes.getNamedItem("height").getNodeValue();	
			height = calculateStatement(height);
		} catch (Exception e) {
			
		}
	}

	public void setChildNode(MaxdoxNode child) {
	}

	public void setNodeValue(String value) {
	}

	/**
	 * Each failing field adds its own error, so a Size with no attributes yields three errors.
	 * Errors also persist across calls.
	 */
	public boolean verifyAttributes() {
		try {
			Integer.parseInt(time);
		} catch (Exception e) {
			errors.add(new MaxdoxError("Time attribute in size element not a number."));
		}
		
		try {
			Integer.parseInt(width);
		} catch (Exception e) {
			errors.add(new MaxdoxError("Width attribute in size element not a number."));
		}
		
		try {
			Integer.parseInt(height);
		} catch (Exception e) {
			errors.add(new MaxdoxError("Height attribute in size element not a number."));
		}
		
		return errors.size() == 0;
	}

}
