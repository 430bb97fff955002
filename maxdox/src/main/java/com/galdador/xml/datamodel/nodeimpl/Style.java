/*
 * Converts a text-style element into a tagged binary block, validating it first. setAttributes
 * fills string fields from the DOM attributes and keeps the defaults SYSTEM, PLAIN and MEDIUM for
 * face, style and size when they are absent. verifyAttributes records errors for bad colors,
 * non-numeric numbers, unknown keywords, and missing or half-specified custom font files. getBytes
 * wraps the block that attributes2Byte builds. That method parses numbers and reads the custom
 * font, so it expects attributes that have passed verification.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.media.FontReader;
import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Style extends MaxdoxNode {

	public String name;
	public String textcolor;
	public String outlinecolor;
	public String shadowcolor;
	public String leading;
	public String face = "SYSTEM";
	public String style = "PLAIN";
	public String size = "MEDIUM";
	public String effect;
	public String align;
	public String imagefile;
	public String imagetxtfile;
	public String emptyspace;
	public String customstring;
	public String textwrap;
	
	/**
	 * customdata and customstring are filled from the font files as a side effect of
	 * attributes2Byte. They stay null until a style with imagefile is encoded.
	 */
	public int[] customdata;
	public NamedNodeMap attributes;

	Vector errors = new Vector();

	public boolean verifyAttributes() {
		//Check textcolor value
		if ( textcolor != null) {
			if (!VerifierEncoder.checkColor(textcolor) )
				errors.add(new MaxdoxError("TextStyle textcolor not a color value."));
		}

		//Check shadowcolor value
		if ( shadowcolor != null) {
			if (!VerifierEncoder.checkColor(shadowcolor))
				errors.add(new MaxdoxError("TextStyle shadowcolor not a color value."));
		}

		//Check outlinecolor value
		if ( outlinecolor != null) {
			if ( !VerifierEncoder.checkColor(outlinecolor) )
				errors.add(new MaxdoxError("TextStyle outlinecolor not a color value."));
		}

		//Check emptyspace value
		if ( emptyspace != null) {
			// Only parsability is checked here; the parsed value is discarded, and attributes2Byte
			// parses it again.
			try {
				Integer.parseInt(emptyspace);
			}
			catch (Exception e) {
				errors.add(new MaxdoxError("TextStyle emptyspace not a number value."));
			}
		}

		//Check leading value
		if ( leading != null) {
			try {
				Integer.parseInt(leading);
			}
			catch (Exception e) {
				errors.add(new MaxdoxError("TextStyle leading not a number value."));
			}
		}

		if ( (imagefile != null) && (!fileExists(imagefile) ) ) {
				errors.add(new MaxdoxError("TextStyle custom font image file reference :\"" + imagefile +
						"\" file missing."));
		}

		if ( (imagetxtfile != null) && (!fileExists(imagetxtfile) ) ) {
				errors.add(new MaxdoxError("TextStyle custom font txt file reference :\"" + imagetxtfile +
						"\" file missing."));
		}

		// Because && binds tighter than ||, this is true exactly when one of the two files is
		// given without the other.
		if ( (imagetxtfile != null) && (imagefile == null) ||
		     (imagetxtfile == null) && (imagefile != null) ) {
				errors.add(new MaxdoxError("TextStyle with custom font must have both imagefile and imagetxtfile defined."));
		}

		
		// matches requires the whole string to equal one alternative, case-sensitively, so "left"
		// or "LEFT " is rejected.
		if ( (align != null) && (!align.matches("LEFT|CENTER|RIGHT|JUSTIFY"))) {
			errors.add(new MaxdoxError("TextStyle align must have value LEFT, CENTER, RIGHT or JUSTIFY"));
		}

		if ( (effect != null) && (!effect.matches("NORMAL|OUTLINE|DROPSHADOW"))) {
			errors.add(new MaxdoxError("TextStyle effect must have value NORMAL,OUTLINE or DROPSHADOW."));
		}

		if ( (textwrap != null) && (!textwrap.matches("WORDWRAP|CHARWRAP"))) {
			errors.add(new MaxdoxError("TextStyle wordwrap must have value WORDWRAP or CHARWRAP."));
		}

		return (errors.size() == 0);
	}

	/**
	 * Layout is tag 1, the length of the attribute block, then the block itself. The local array
	 * named attributes hides the field of the same name inside this method.
	 */
	public byte[] getBytes(String encoding) {
		byte tag = 1;
		ByteVector bb = new ByteVector();
		bb.append(tag);
		byte[] attributes = attributes2Byte(encoding);
		bb.append(attributes.length);
		bb.append(attributes);
		return bb.toArray();
	}

	/**
	 * Each present attribute becomes a tag byte plus its value. Tags come out in the order 1 to 6,
	 * 9, 7, 8, 10 to 13. emptyspace and leading must already parse, or parseInt throws
	 * NumberFormatException here.
	 */
	public byte[] attributes2Byte(String encoding) {
		ByteVector bb = new ByteVector();
		if (emptyspace != null) {
			bb.append((byte) 1);
			bb.append(Integer.parseInt(emptyspace));
		}

		if (align != null) {
			bb.append( (byte) 2);
			// LEFT is 0, CENTER 1, RIGHT 2 and JUSTIFY 3. Any other value would leave tag 2 with
			// nothing after it; verifyAttributes rejects such values.
			if (align.equals("LEFT"))
				bb.append(0);
			else if (align.equals("CENTER"))
				bb.append(1);
			else if (align.equals("RIGHT"))
				bb.append(2);
			else if (align.equals("JUSTIFY"))
				bb.append(3);
		}

		if (textcolor != null) {
			bb.append( (byte) 3);
			bb.append(VerifierEncoder.hex2Int(textcolor.substring(2)));
		}

		if (outlinecolor != null) {
			bb.append( (byte) 4);
			bb.append(VerifierEncoder.hex2Int(outlinecolor.substring(2)));
		}

		if (shadowcolor != null) {
			bb.append( (byte) 5);
			bb.append(VerifierEncoder.hex2Int(shadowcolor.substring(2)));
		}

		if (effect != null) {
			bb.append( (byte) 6);
			// Codes are NORMAL 0, DROPSHADOW 1 and OUTLINE 2, an order different from the
			// validation pattern.
			if (effect.equals("NORMAL"))
				bb.append(0);
			else if (effect.equals("DROPSHADOW"))
				bb.append(1);
			else if (effect.equals("OUTLINE"))
				bb.append(2);
		}

		// Tag 9 carries three values: face code, style code and size code. The defaults give 9, 0,
		// 0, 0, and MONOSPACE, BOLD, LARGE gives 9, 32, 1, 16. A CUSTOM face writes no tag 9.
		if (! (face.equals("CUSTOM"))) {
			bb.append( (byte) 9);
			if (face.equals("SYSTEM"))
				bb.append(0);
			else if (face.equals("MONOSPACE"))
				bb.append(32);
			else if (face.equals("PROPORTIONAL"))
				bb.append(64);

			if (style.equals("PLAIN"))
				bb.append(0);
			else if (style.equals("BOLD"))
				bb.append(1);
			else if (style.equals("ITALIC"))
				bb.append(2);
			else if (style.equals("UNDERLINED"))
				bb.append(4);

			if (size.equals("SMALL"))
				bb.append(8);
			else if (size.equals("MEDIUM"))
				bb.append(0);
			else if (size.equals("LARGE"))
				bb.append(16);

		}

		if (leading != null) {
			bb.append( (byte) 7);
			bb.append(Integer.parseInt(leading));
		}

		if (textwrap != null) {
			bb.append( (byte) 8);
			// Any value other than CHARWRAP, including WORDWRAP, encodes as 1.
			if (textwrap.equals("CHARWRAP"))
				bb.append(0);
			else 
				bb.append(1);
		}

		if (imagefile != null) {
			// Both paths are passed to FontReader, but only imagefile is tested here, so
			// verifyAttributes must have confirmed that imagetxtfile is also set. The custom data
			// and letters are read after scanImage runs.
			FontReader fr = new FontReader(getFilePath(imagefile),getFilePath(imagetxtfile) );
			fr.scanImage();
			customdata = fr.getCustomData();
			customstring = fr.getLetters();
			bb.append( (byte) 10);
			// The count of ints comes before the array so a reader knows how many follow.
			bb.append(customdata.length);
			bb.append(customdata);

			bb.append( (byte) 11);
			bb.append(VerifierEncoder.string2Byte(encoding, imagefile));

			bb.append( (byte) 12);
			bb.append(VerifierEncoder.string2Byte(encoding, customstring));
		}

		if ( name != null) {
			bb.append( (byte) 13);
			bb.append(VerifierEncoder.string2Byte(encoding, name));
		}

		return bb.toArray();
	}

	public void setAttributes(NamedNodeMap attr) {
		attributes = attr;
		try { name = attr.getNamedItem("name").getNodeValue();} catch (Exception e){}
		try { textcolor = attr.getNamedItem("textcolor").getNodeValue();} catch (Exception e){}
		try { outlinecolor = attr.getNamedItem("outlinecolor").getNodeValue();} catch (Exception e){}
		try { shadowcolor = attr.getNamedItem("shadowcolor").getNodeValue();} catch (Exception e){}
		try { leading = attr.getNamedItem("leading").getNodeValue();} catch (Exception e){}
		try { face = attr.getNamedItem("face").getNodeValue();} catch (Exception e){}
		try { style = attr.getNamedItem("style").getNodeValue();} catch (Exception e){}
		try { effect = attr.getNamedItem("effect").getNodeValue();} catch (Exception e){}
		try { size = attr.getNamedItem("size").getNodeValue();} catch (Exception e){}
		try { align = attr.getNamedItem("align").getNodeValue();} catch (Exception e){}
		try { imagefile = attr.getNamedItem("imagefile").getNodeValue();} catch (Exception e){}
		try { imagetxtfile = attr.getNamedItem("imagetxtfile").getNodeValue();} catch (Exception e){}
		try { emptyspace = attr.getNamedItem("emptyspace").getNodeValue();} catch (Exception e){}
		try { textwrap = attr.getNamedItem("textwrap").getNodeValue();} catch (Exception e){}
	}

	public void setChildNode(MaxdoxNode child) {
	}

	public void setNodeValue(String value) {
	}

	/**
	 * Builds a debug string from the signed decimal value of every byte, with no separators and a
	 * null encoding. Bytes 1, 12, -3 give "112-3", so the result cannot be split back into bytes.
	 */
	public String toString() {
		String palaute = "";
		byte[] biitit = getBytes(null);
		for (int i = 0; i < biitit.length; i++)
			palaute = palaute + biitit[i];
		return palaute;
	}


	public Vector getErrors() {
		return errors;
	}

	public static void main(String[] arg) {
	}
}
