package com.galdador.xmleditor.highlighting;

import java.awt.Color;
import java.util.Set;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.galdador.xml.DTDParser;

/**
 * The element and attribute names of the Maxdox DTD (read by DTDParser), and
 * the styles that highlight them. A name the DTD does not know keeps the default style, so a
 * misspelt element or attribute stands out.
 */
public class KeywordManager {

	public static final String ELEMENT_STYLE = "keyword_element";

	public static final String ATTRIBUTE_STYLE = "keyword_attribute";

	static final Color ELEMENT_COLOR = new Color(0, 0, 160);

	static final Color ATTRIBUTE_COLOR = new Color(127, 0, 85);

	private static final DTDParser dtd = new DTDParser();

	private static Set elements = dtd.getElementNames();

	private static Set attributes = dtd.getAttributeNames();

	public static void setStyles(StyledDocument doc) {
		Style def = doc.getStyle("default");
		Style s = doc.addStyle(ELEMENT_STYLE, def);
		StyleConstants.setForeground(s, ELEMENT_COLOR);
		StyleConstants.setBold(s, true);
		s = doc.addStyle(ATTRIBUTE_STYLE, def);
		StyleConstants.setForeground(s, ATTRIBUTE_COLOR);
	}

	/**
	 * A word starting with "<" or "</" is an element name, any other word an
	 * attribute name. Returns the style for it, or null when the DTD does not know
	 * the name.
	 */
	public static String getStyleName(String word) {
		if (word.startsWith("<")) {
			String name = word.substring(word.startsWith("</") ? 2 : 1);
			return elements.contains(name) ? ELEMENT_STYLE : null;
		}
		return attributes.contains(word) ? ATTRIBUTE_STYLE : null;
	}
}
