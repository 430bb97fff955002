/*
 * Holds one keyframe of a path: time, x and y read from attributes. x and y pass through
 * calculateStatement before they are stored. It emits no bytes of its own. verifyAttributes
 * requires each stored string to parse as an int and adds one error per failure.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Position extends MaxdoxNode {
	
	String time;
	String x;
	String y;
	Vector errors;
	
	public Position() {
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
			x = attributes.getNamedItem("x").getNodeValue();
			// If calculateStatement throws, x keeps the raw attribute text, because the previous
			// assignment has already run.
			x = calculateStatement(x);
		} catch (Exception e) {
			
		}
		
		try {
			y = attributes.getNamedItem("y").getNodeValue();	
			y = calculateStatement(y);
		} catch (Exception e) {
			
		}
	}

	public void setChildNode(MaxdoxNode child) {
	}

	public void setNodeValue(String value) {
	}

	/**
	 * A missing attribute leaves its field null, so parseInt fails and an absent value is reported
	 * as "not a number".
	 */
	public boolean verifyAttributes() {
		try {
			Integer.parseInt(time);
		} catch (Exception e) {
			errors.add(new MaxdoxError("Time attribute in position element not a number."));
		}
		
		try {
			Integer.parseInt(x);
		} catch (Exception e) {
			errors.add(new MaxdoxError("xattribute in position element not a number."));
		}
		
		try {
			Integer.parseInt(y);
		} catch (Exception e) {
			errors.add(new MaxdoxError("y attribute in position element not a number."));
		}
		
		return (errors.size() == 0) ? true : false;
	}

}
