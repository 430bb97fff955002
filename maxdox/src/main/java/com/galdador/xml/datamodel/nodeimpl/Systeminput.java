/*
 * Encodes a system input element: variable, initial value, title, input type and optional maximum
 * length. Fields are filled from the DOM attributes. verifyAttributes only checks that maxlength
 * parses as an integer. getBytes writes a fixed sequence of typed values ending in marker 5.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Systeminput
	extends VectorNode {
	public String variable;
	public String value;
	public String title;
	public String type;
	public String maxlength;

	public void setAttributes(NamedNodeMap nnm) {
		super.setAttributes(nnm);
		try {
			variable = nnm.getNamedItem("variable").getNodeValue();
		}
		catch (Exception e) {}
		try {
			value = nnm.getNamedItem("value").getNodeValue();
		}
		catch (Exception e) {}
		try {
			title = nnm.getNamedItem("title").getNodeValue();
		}
		catch (Exception e) {}
		try {
			type = nnm.getNamedItem("type").getNodeValue();
		}
		catch (Exception e) {}
		try {
			maxlength = nnm.getNamedItem("maxlength").getNodeValue();
		}
		catch (Exception e) {}
	}

	public boolean verifyAttributes() {
		if (maxlength != null) {
			try {
				Integer.parseInt(maxlength);
			}
			catch (Exception e) {
				errors.add(new MaxdoxError("Systeminput maximumlength not a number."));
			}
		}
		return errors.size() == 0;
	}

	/**
	 * Layout is 1, type 63, and three strings each preceded by 4. Then come 2 and the constraint,
	 * 2 and maxlength if present, and 5. Example: EMAILADDR with maxlength 40 ends 2, 1, 2, 40, 5.
	 * type must be set, since equals is called on it.
	 */
	public byte[] getBytes(String encoding) {
		ByteVector bb = new ByteVector();
		bb.append( (byte) 1);
		bb.append(63); //Systeminput node type
		bb.append( (byte) 4);
		bb.append(VerifierEncoder.string2Byte(encoding, variable));
		bb.append( (byte) 4);
		bb.append(VerifierEncoder.string2Byte(encoding, value));
		bb.append( (byte) 4);
		bb.append(VerifierEncoder.string2Byte(encoding, title));
		bb.append( (byte) 2);

		//MIDP TextField constraint values
		int constraint = 0;
		// A type outside the listed names leaves the constraint at 0, the same as ANY.
		if (type.equals("ANY")) {
			constraint = 0;
		}
		else if (type.equals("EMAILADDR")) {
			constraint = 1;
		}
		else if (type.equals("NUMERIC")) {
			constraint = 2;
		}
		else if (type.equals("PHONENUMBER")) {
			constraint = 3;
		}
		else if (type.equals("URL")) {
			constraint = 4;
		}
		else if (type.equals("PASSWORD")) {
			// In MIDP, PASSWORD is a modifier flag (0x10000) meant to be combined with a base
			// constraint. That is why it is not the next small number.
			constraint = 65536;
		}

		bb.append(constraint);

		if (maxlength != null) {
			bb.append( (byte) 2);
			bb.append(Integer.parseInt(maxlength));
		}

		bb.append( (byte) 5);

		return bb.toArray();

	}

	public Vector getErrors() {
		return errors;
	}
}
