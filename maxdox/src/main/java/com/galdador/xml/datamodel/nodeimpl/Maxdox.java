/*
 * Builds the root of a parsed document tree and serialises it to bytes. setChildNode and
 * addSplashScreen collect children and splash screens, noting each Document child's language.
 * verifyAttributes checks the root's attributes, recurses into children and splash screens, and
 * gathers all errors in one list. getBytes writes an encoding header, the splash screens, the
 * root's attributes, a table giving each language the absolute position of its Document's bytes,
 * and then the children in insertion order.
 */
package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.util.ByteVector;
import com.galdador.xml.VerifierEncoder;
import com.galdador.xml.datamodel.MaxdoxNode;
import com.galdador.xml.error.MaxdoxError;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;

public class Maxdox extends MaxdoxNode {

	/**
	 * Maps the language of each Document child to the offset of its bytes within the concatenated
	 * child bytes. It is filled by getBytes and never cleared, so a later Document with the same
	 * language overwrites the earlier entry.
	 */
	Hashtable languageoffsets;
	Vector languagevector;
	Vector splashscreens;

	Vector errors;
	Vector children;

	/**
	 * attributes starts as null. verifyAttributes reads it unchecked, so setAttributes must run
	 * first, while attributes2Byte tolerates null.
	 */
	public Maxdox() {
		languageoffsets = new Hashtable();
		attributes = null;
		children = new Vector();
		errors = new Vector();
		splashscreens = new Vector();
		languagevector = new Vector();
	}

	public void addSplashScreen(Splashscreen splash) {
		splashscreens.add(splash);
	}

	public boolean verifyAttributes() {

		if (attributes.getNamedItem("icon") != null) {
			String file = attributes.getNamedItem("icon").getNodeValue();
			if (file != null)
				if (!fileExists(file))
					errors.add(new MaxdoxError("Maxdox icon " + file
							+ " missing."));
		}

		if (attributes.getNamedItem("expires") != null) {
			String expires = attributes.getNamedItem("expires").getNodeValue();
			boolean foundtype = false;
			for (int i = 0; i < expiretypes.length; i++) {
				if (expiretypes[i].equals(expires)) {
					foundtype = true;
					break;
				}
			}
			if (foundtype == false)
				errors
						.add(new MaxdoxError(
								"Maxdox attribute expires must be HOURLY, DAILY, WEEKLY or MONTHLY."));
		}

		if (attributes.getNamedItem("expiry-time") != null) {
			String expirytime = attributes.getNamedItem("expiry-time")
					.getNodeValue();
			// Whole-string match: one or two digits then w or d, or h:mm or hh:mm. For example 2d,
			// 12w and 9:30 pass, while 123d and 2h fail.
			if (!expirytime.matches("\\ddw|\\ddd|\\dw|\\dd|\\d\\d:\\d\\d|\\d:\\d\\d"))
				errors
						.add(new MaxdoxError(
								"Maxdox attribute expiry-time must be in format (1-n)d|(1-n)w|hh:mm."));
		}

		Iterator childit = children.iterator();
		while (childit.hasNext()) {
			MaxdoxNode child = (MaxdoxNode) childit.next();
			if (child.verifyAttributes() == false)
				errors.addAll(child.getErrors());
		}

		Enumeration en = splashscreens.elements();
		while (en.hasMoreElements()) {
			Splashscreen ss = (Splashscreen) en.nextElement();
			if (ss.verifyAttributes() == false)
				errors.addAll(ss.getErrors());
		}

		if (languagevector.size() > 1) {
			boolean duplicatelanguage = false;
			Vector duplicatelanguages = new Vector();

			Enumeration langs = languagevector.elements();
			while (langs.hasMoreElements()) {
				String lang = (String) langs.nextElement();
				
				// A language is a duplicate when it occurs again after its first index. For
				// example [en, fi, en] finds en at 0 and 2, and the contains check makes it appear
				// once in the message.
				int onelang = languagevector.indexOf(lang);
				int twolang = languagevector.indexOf(lang, onelang + 1);
				
				if (twolang != -1) {
					duplicatelanguage = true;
					if (!duplicatelanguages.contains(lang))
					duplicatelanguages.addElement(lang);
				}
				
			}
			
			
			if (duplicatelanguage)
				errors
						.add(new MaxdoxError(
								"Duplicate languages ("+duplicatelanguages.toString()+") present. You can only define one document per language."));
		}

		// errors is never cleared, so repeated calls keep old messages and copy child errors
		// again.
		return (errors.size() == 0);
	}

	String[] expiretypes = {"HOURLY", "DAILY", "WEEKLY", "MONTHLY"};

	public byte[] getBytes(String encoding) {
		ByteVector buffer = new ByteVector();
		Vector byteVector = new Vector();
		
		if(encoding==null) encoding = "iso-8859-1";
		
		try {
			// Header: tag 14, the length of the encoding name, then its ASCII bytes; a null
			// encoding has already become iso-8859-1 above.
			byte[] encodingBytes = encoding.getBytes("us-ascii");
			buffer.append((byte) 14);
			buffer.append(encodingBytes.length);
			buffer.append(encodingBytes);
		} catch (Exception e) {
		}

		if (splashscreens.size() > 0) {
			buffer.append((byte) 13);
			ByteVector splashbytes = new ByteVector();
			Enumeration en = splashscreens.elements();
			while (en.hasMoreElements()) {
				Splashscreen ss = (Splashscreen) en.nextElement();
				splashbytes.append(ss.getBytes(encoding));
			}
			// Splash screens form one block: tag 13, their total byte length, then their bytes in
			// insertion order.
			buffer.append(splashbytes.toArray().length);
			buffer.append(splashbytes.toArray());
		}

		byte[] childbytes;

		byte tag = 0;
		int bytesize = 1;
		int lengthbytes = 0;
		bytesize+=4;
		int offset = 0;

		// Children are serialised first because each Document's offset within the child bytes is
		// needed to build the language table.
		Iterator childit = children.iterator();
		while (childit.hasNext()) {
			MaxdoxNode child = (MaxdoxNode) childit.next();
			// Exact class-name match, so a subclass of Document gets no language entry.
			if (child.getClass().getName().equals(
					"com.galdador.xml.datamodel.nodeimpl.Document")) {
				languageoffsets.put(((Document) child).getLanguage(), new Integer(offset));
			}
			childbytes = child.getBytes(encoding);
			byteVector.add(childbytes);
			offset += childbytes.length;
			bytesize += childbytes.length;
		}
		
		buffer.append(tag);

		childit = byteVector.iterator();

		byte[] attributes = attributes2Byte(encoding);
		lengthbytes = attributes.length;

		bytesize += attributes.length;
		
		int offsetsize = languageoffsets.size();
		offsetsize = 0;
		// Reserves 5 bytes per entry, for tag byte 5 and the offset appended below, plus the
		// encoded name. Both key enumerations walk the same unchanged table, so the size and the
		// entries agree.
		Enumeration en = languageoffsets.keys();
		while (en.hasMoreElements()) {
			String lang = (String) en.nextElement();
			offsetsize += 5 + VerifierEncoder.string2Byte(encoding,lang).length;
		}
		
		buffer.append(lengthbytes + offsetsize);
		buffer.append(attributes);
		
		int lengthtillnow = buffer.toArray().length;
		
		en = languageoffsets.keys();
		while (en.hasMoreElements()) {
			String lang = (String) en.nextElement();
			buffer.append((byte)5);
			int alteredoffset = ((Integer)languageoffsets.get(lang)).intValue();
			// Converts a child-relative offset into a position in the returned array: the buffer
			// length after the attributes plus the table size is where the children begin. For
			// example 40 bytes so far, a 12-byte table and offset 100 give 152.
			alteredoffset += lengthtillnow + offsetsize;
			buffer.append(alteredoffset);
			buffer.append(VerifierEncoder.string2Byte(encoding,lang));
		}
		
		while (childit.hasNext()) {
			byte[] bytes = (byte[]) childit.next();
			
			buffer.append(bytes);
		}

		return buffer.toArray();
	}

	public byte[] attributes2Byte(String encoding) {
		ByteVector bb = new ByteVector();
		String refurl = null;
		String expirytime = null;
		String expires = null;

		if (attributes != null)
			if (attributes.getNamedItem("ref-url") != null) {
				refurl = attributes.getNamedItem("ref-url").getNodeValue();
				bb.append((byte) 4);
				bb.append(VerifierEncoder.string2Byte(encoding, refurl));
			}

		if (attributes != null)
			if (attributes.getNamedItem("expiry-time") != null) {
				long timeinmillis = 0;
				expirytime = attributes.getNamedItem("expiry-time")
						.getNodeValue();

				// Relies on the format verifyAttributes checks, with d tested first. For example
				// 2d gives 2 * 86400000 = 172800000 ms, and text outside the format makes parseInt
				// throw.
				if (expirytime.indexOf("d") != -1) {
					int days = Integer.parseInt(expirytime.substring(0,
							expirytime.indexOf("d")));
					timeinmillis = days * 86400000L;
				} else if (expirytime.indexOf("w") != -1) {
					int weeks = Integer.parseInt(expirytime.substring(0,
							expirytime.indexOf("w")));
					timeinmillis = weeks * 604800000L;
				} else {
					int hours = Integer.parseInt(expirytime.substring(0,
							expirytime.indexOf(":")));
					int minutes = Integer.parseInt(expirytime
							.substring(expirytime.indexOf(":") + 1));
					// hh:mm case, e.g. 1:30 gives 3600000 + 1800000 = 5400000 ms.
					timeinmillis = (hours * 1000 * 60 * 60) + (minutes * 1000 * 60);
				}
				// Both expiry attributes start with tag 1 and a kind: 0 for a millisecond time
				// under tag 2, 1 for the expires name under tag 3.
				bb.append((byte) 1);
				bb.append(0);
				bb.append((byte) 2);
				bb.append(timeinmillis);
			}

		if (attributes != null)
			if (attributes.getNamedItem("expires") != null) {
				expires = attributes.getNamedItem("expires").getNodeValue();
				bb.append((byte) 1);
				bb.append(1);
				bb.append((byte) 3);
				bb.append(VerifierEncoder.string2Byte(encoding, expires));
			}

		return bb.toArray();
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	@Override
	public void setAttributes(NamedNodeMap attr) {
		attributes = attr;
	}

	@Override
	public void setChildNode(MaxdoxNode child) {
		children.add(child);
		
		if (child.getClass().getName().equals("com.galdador.xml.datamodel.nodeimpl.Document")) {
			languagevector.add(((Document) child).getLanguage());
		}
	}

	public void setNodeValue(String value) {
	}

	/**
	 * Joins the signed decimal value of every byte with no separator, so bytes 14 and 10 read as
	 * 1410.
	 */
	public String toString() {
		String palaute = "";
		byte[] biitit = getBytes(null);
		for (int i = 0; i < biitit.length; i++) {
			palaute += biitit[i] + "";
		}
		return palaute;
	}

	public Vector getErrors() {
		return errors;
	}

	public static void main(String[] arg) {
		Maxdox m = new Maxdox();

		byte[] biitit = m.getBytes(null);
		for (int i = 0; i < biitit.length; i++) {
			System.out.println(biitit[i]);
		}
	}
}
