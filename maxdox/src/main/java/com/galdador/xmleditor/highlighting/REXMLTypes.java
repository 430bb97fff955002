package com.galdador.xmleditor.highlighting;

import java.awt.Color;

import javax.swing.text.StyledEditorKit;

/**
 * Token types of XML: comments, declarations (DOCTYPE, processing instructions,
 * CDATA), element names, tag ends, attribute names, attribute values and
 * entities. Everything else (the text) keeps the default style. Element and
 * attribute names have no colour of their own: KeywordManager colours the ones
 * the Maxdox DTD knows.
 */
public class REXMLTypes extends RETypes {

	public REXMLTypes() {
		addTokenType("comment", "<!--[\\s\\S]*?-->", new Color(63, 127, 95));
		addTokenType("declaration",
				"<!\\[CDATA\\[[\\s\\S]*?\\]\\]>|<\\?[\\s\\S]*?\\?>|<![^>]*>",
				new Color(0, 128, 128));
		// "<page" or "</page", given to KeywordManager with its bracket
		addTokenType("element", "</?[\\w:.-]+", null);
		addTokenType("tag", "/?>", KeywordManager.ELEMENT_COLOR);
		addTokenType("attribute", "[\\w:.-]+(?=\\s*=)", null);
		addTokenType("value", "(?<==\\s{0,20})(?:\"[^\"]*\"|'[^']*')",
				new Color(42, 0, 255));
		addTokenType("entity", "&#?\\w+;", new Color(160, 80, 0));
	}

	/** The editor kit of the XML text pane. */
	public static class Kit extends StyledEditorKit {
	}
}
