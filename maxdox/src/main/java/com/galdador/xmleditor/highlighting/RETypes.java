package com.galdador.xmleditor.highlighting;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The token types of a syntax: each has a name, a regular expression and a
 * colour. A type without a colour (null) is not coloured as a whole: each of its
 * words gets the style KeywordManager names for it.
 */
public class RETypes {

	private ArrayList names = new ArrayList();

	private ArrayList regexes = new ArrayList();

	private ArrayList colors = new ArrayList();

	/** Types are tried in the order they are added; the first that matches wins. */
	protected void addTokenType(String name, String regex, Color color) {
		names.add(name);
		regexes.add(regex);
		colors.add(color);
	}

	public int getTypeCount() {
		return names.size();
	}

	public String getName(int i) {
		return (String) names.get(i);
	}

	public String getRegex(int i) {
		return (String) regexes.get(i);
	}

	public Color getColor(int i) {
		return (Color) colors.get(i);
	}

	/** Adds one style per type, named after it, based on the "default" style. */
	public void setStyles(StyledDocument doc) {
		Style def = doc.getStyle("default");
		for (int i = 0; i < getTypeCount(); i++) {
			Style s = doc.addStyle(getName(i), def);
			if (getColor(i) != null)
				StyleConstants.setForeground(s, getColor(i));
		}
	}
}
