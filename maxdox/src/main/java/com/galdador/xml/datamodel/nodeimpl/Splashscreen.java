/*
 * Turns a splashscreen element's attributes into a length-prefixed binary record. setAttributes
 * copies the DOM attributes into string fields. verifyAttributes checks the two colors and the
 * image reference and collects MaxdoxError objects in errors. getBytes writes each non-null field
 * as a tag byte followed by its encoded value. language is not read from the attributes, so it
 * stays "def" unless setLanguage is called before getBytes.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Splashscreen extends MaxdoxNode {
	public String splashtext;
	public String splashimage;
	public String opennetworktext;
	public String cachetext;
	public String loadingcachetext;
	public String loadingdatatext;
	public String backgroundcolor;
	public String textcolor;
	public String language = "def";

	/**
	 * Errors pile up here across verifyAttributes calls and nothing shown clears them, so the
	 * result reflects every error added so far.
	 */
	Vector errors = new Vector();

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Output is the body's length followed by the body. The body starts with byte 1 and the
	 * language, then has optional tags 2 to 9. Absent fields are skipped, so a reader must
	 * dispatch on tag bytes, not position. Example: with only splashtext set, the body is 1,
	 * language, 2, splashtext.
	 */
	public byte[] getBytes(String encoding) {
		ByteVector bv = new ByteVector();
		bv.append((byte) 1); //Start header
		bv.append(VerifierEncoder.string2Byte(encoding, language));
		if (splashtext != null) {
			bv.append((byte) 2);
			bv.append(VerifierEncoder.string2Byte(encoding, splashtext));
		}

		if (splashimage != null) {
			bv.append((byte) 3);
			bv.append(VerifierEncoder.string2Byte(encoding, splashimage));
		}

		if (opennetworktext != null) {
			bv.append((byte) 4);
			bv.append(VerifierEncoder.string2Byte(encoding, opennetworktext));
		}

		// Tag 5 is written before tags 6 and 7, so the tag numbers, not the field declaration
		// order, fix the layout.
		if (loadingdatatext != null) {
			bv.append((byte) 5);
			bv.append(VerifierEncoder.string2Byte(encoding, loadingdatatext));
		}

		if (cachetext != null) {
			bv.append((byte) 6);
			bv.append(VerifierEncoder.string2Byte(encoding, cachetext));
		}

		if (loadingcachetext != null) {
			bv.append((byte) 7);
			bv.append(VerifierEncoder.string2Byte(encoding, loadingcachetext));
		}

		if (backgroundcolor != null) {
			bv.append((byte) 8);
			// The first two characters of the color string are dropped before hex2Int converts the
			// rest, so the value must carry a two-character prefix that checkColor accepted.
			bv.append(VerifierEncoder.hex2Int(backgroundcolor.substring(2)));
		}

		if (textcolor != null) {
			bv.append((byte) 9);
			bv.append(VerifierEncoder.hex2Int(textcolor.substring(2)));
		}

		// Copying the body into a second vector puts its length in front, letting a reader skip
		// the whole record.
		ByteVector bv2 = new ByteVector();
		bv2.append(bv.toArray().length);
		bv2.append(bv.toArray());
		return bv2.toArray();
	}

	public Vector getErrors() {
		return errors;
	}

	/**
	 * Each attribute is read in its own try block. getNamedItem returns null for a missing
	 * attribute, and the resulting NullPointerException is swallowed. That field then stays null,
	 * so getBytes omits its tag.
	 */
	public void setAttributes(NamedNodeMap nnm) {
		attributes = nnm;
		try {
			splashtext = attributes.getNamedItem("splashtext").getNodeValue();
		}
		catch (Exception e) {
		}
		try {
			splashimage = attributes.getNamedItem("splashimage").
			    getNodeValue();
		}
		catch (Exception e) {
		}
		try {
			cachetext = attributes.getNamedItem("cachetext").getNodeValue();
		}
		catch (Exception e) {
		}
		try {
			loadingcachetext = attributes.getNamedItem("loadingcachetext").
			    getNodeValue();
		}
		catch (Exception e) {
		}
		try {
			opennetworktext = attributes.getNamedItem("opennetworktext").
			    getNodeValue();
		}
		catch (Exception e) {
		}

		try {
			loadingdatatext = attributes.getNamedItem("loadingdatatext").
			    getNodeValue();
		}
		catch (Exception e) {
		}

		try {
			backgroundcolor = attributes.getNamedItem("backgroundcolor").
			    getNodeValue();
		}
		catch (Exception e) {
		}
		try {
			textcolor = attributes.getNamedItem("textcolor").getNodeValue();
		}
		catch (Exception e) {
		}
	}

	public void setChildNode(MaxdoxNode child) {

	}

	public void setNodeValue(String value) {
	}

	public boolean verifyAttributes() {

		if ( (backgroundcolor != null) &&
		    (!VerifierEncoder.checkColor(backgroundcolor)))
			errors.add(new MaxdoxError("Splashscreen backgroundcolor not a color."));

		if ( (textcolor != null) &&
		    (!VerifierEncoder.checkColor(textcolor)))
			errors.add(new MaxdoxError("Splashscreen textcolor not a color."));

		// fileExists is inherited from MaxdoxNode. The image, like the colors, is checked only
		// when set.
		if ( (splashimage != null) && (!fileExists(splashimage) ) ) {
			errors.add(new MaxdoxError("Splashscreen's " + " splashimage reference :\"" + splashimage +
			                    "\"  file missing."));
		}

		return errors.size() == 0; //No errors
	}

}
