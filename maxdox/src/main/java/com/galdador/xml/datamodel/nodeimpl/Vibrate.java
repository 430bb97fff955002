/*
 * Encodes a vibrate command with a frequency and a duration. verifyAttributes checks each one only
 * when present. getBytes parses both, so both must be set and numeric before encoding.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Vibrate
	extends VectorNode {

	public String frequency;
	public String duration;

	public void setAttributes(NamedNodeMap nnm) {
		super.setAttributes(nnm);
		try {
			frequency = nnm.getNamedItem("frequency").getNodeValue();
		}
		catch (Exception e) {}
		try {
			duration = nnm.getNamedItem("duration").getNodeValue();
		}
		catch (Exception e) {}
	}

	public boolean verifyAttributes() {
		if (frequency != null) {
			try {
				Integer.parseInt(frequency);
			}
			catch (Exception e) {
				errors.add(new MaxdoxError("Vibrate frequency not a number."));
			}
		}
		if (duration != null) {
			try {
				Integer.parseInt(duration);
			}
			catch (Exception e) {
				errors.add(new MaxdoxError("Vibrate duration not a number."));
			}
		}

		return errors.size() == 0;
	}

	/**
	 * Layout is 1, type 87, 2 and the frequency, 2 and the duration, then 5. Example: frequency
	 * 100 and duration 500 give 1, 87, 2, 100, 2, 500, 5.
	 */
	public byte[] getBytes(String encoding) {
		ByteVector bb = new ByteVector();
		bb.append( (byte) 1);
		bb.append(87); //Vibrate node type
		bb.append( (byte) 2);
		bb.append(Integer.parseInt(frequency));
		bb.append( (byte) 2);
		bb.append(Integer.parseInt(duration));
		bb.append( (byte) 5);
		return bb.toArray();
	}

	public Vector getErrors() {
		return errors;
	}
}
