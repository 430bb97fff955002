package com.galdador.xml;

import com.galdador.util.ByteVector;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>Title: VerifierEncoder</p>
 * <p>Description: Checks attribute values and encodes strings and text bodies
 * into the binary document format the phone runtime reads back
 * (DocumentManager binreadString, readUTF and binreadText). All integers are
 * big-endian.</p>
 */
public class VerifierEncoder {

	/** Longest word in modified UTF-8 bytes, so that the word length (2 + bytes) fits in 256. */
	private static final int MAXWORDBYTES = 254;

	/**
	 * Encodes a string field: int32 length (2 + utf length), encoding marker
	 * byte (1 for iso-8859-1 or null, else 2), then writeUTF of the string.
	 * A null string is written as an empty one. The encoding does not change
	 * the payload: the runtime decodes only modified UTF-8.
	 */
	public static byte[] string2Byte(String encoding, String s) {
		if (s == null)
			s = "";
		byte[] utf = writeUTF(s);

		ByteVector bv = new ByteVector();
		bv.append(utf.length);
		bv.append(encodingMarker(encoding));
		bv.append(utf);
		return bv.toArray();
	}

	/**
	 * Same as string2Byte(null, s).
	 */
	public static byte[] string2Byte(String s) {
		return string2Byte(null, s);
	}

	/**
	 * Encodes a text body as a stream of words. A line break is a single zero
	 * byte, spaces, tabs, carriage returns and form feeds only separate words,
	 * and each word is its length (2 + utf length; one byte up to 127, else the
	 * negated length as a short) followed by writeUTF of the word. Words longer
	 * than 254 utf bytes are split. An empty text is one empty word.
	 */
	public static byte[] textContent2Byte(String encoding, String text) {
		ByteVector bv = new ByteVector();
		StringBuffer word = new StringBuffer();
		int wordbytes = 0;

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' || c == ' ' || c == '\t' || c == '\r' || c == '\f') {
				appendWord(bv, word);
				wordbytes = 0;
				if (c == '\n')
					bv.append((byte) 0);
				continue;
			}
			// a surrogate pair stays in one word
			boolean pair = Character.isHighSurrogate(c) && i + 1 < text.length()
					&& Character.isLowSurrogate(text.charAt(i + 1));
			int charbytes = pair ? 6 : utfLength(c);
			if (wordbytes + charbytes > MAXWORDBYTES) {
				appendWord(bv, word);
				wordbytes = 0;
			}
			word.append(c);
			if (pair)
				word.append(text.charAt(++i));
			wordbytes += charbytes;
		}
		appendWord(bv, word);

		byte[] result = bv.toArray();
		if (result.length == 0) {
			// the reader always reads one word
			appendWord(bv, word, true);
			result = bv.toArray();
		}
		return result;
	}

	/**
	 * Color value from hex digits, e.g. "ff0000" from "0xff0000".
	 */
	public static int hex2Int(String hexDigits) {
		return Integer.parseInt(hexDigits.trim(), 16);
	}

	/**
	 * True when the value is a color of the form 0xRRGGBB (hex digits after a "0x").
	 */
	public static boolean checkColor(String value) {
		if (value == null || !value.startsWith("0x"))
			return false;
		try {
			Integer.parseInt(value.substring(2), 16);
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	private static void appendWord(ByteVector bv, StringBuffer word) {
		appendWord(bv, word, false);
	}

	private static void appendWord(ByteVector bv, StringBuffer word, boolean empty) {
		if (word.length() == 0 && !empty)
			return;
		byte[] utf = writeUTF(word.toString());
		word.setLength(0);
		if (utf.length <= 127) {
			bv.append((byte) utf.length);
		}
		else {
			short len = (short) -utf.length;
			bv.append((byte) (len >> 8));
			bv.append((byte) len);
		}
		bv.append(utf);
	}

	private static byte encodingMarker(String encoding) {
		if (encoding == null || encoding.toLowerCase().equals("iso-8859-1"))
			return (byte) 1;
		return (byte) 2;
	}

	private static int utfLength(char c) {
		if (c >= 0x0001 && c <= 0x007F)
			return 1;
		if (c <= 0x07FF)
			return 2;
		return 3;
	}

	/**
	 * Modified UTF-8 with its two length bytes, as DataOutputStream.writeUTF.
	 */
	private static byte[] writeUTF(String s) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			new DataOutputStream(bout).writeUTF(s);
		}
		catch (IOException ioe) {
			throw new IllegalArgumentException("String too long to encode: " + ioe.getMessage());
		}
		return bout.toByteArray();
	}
}
