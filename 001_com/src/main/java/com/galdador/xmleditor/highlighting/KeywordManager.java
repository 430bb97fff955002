package com.galdador.xmleditor.highlighting;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The element and attribute names of the Maxdox DTD, and the styles that
 * highlight them. A name the DTD does not know keeps the default style, so a
 * misspelt element or attribute stands out.
 */
public class KeywordManager {

	public static final String ELEMENT_STYLE = "keyword_element";

	public static final String ATTRIBUTE_STYLE = "keyword_attribute";

	static final Color ELEMENT_COLOR = new Color(0, 0, 160);

	static final Color ATTRIBUTE_COLOR = new Color(127, 0, 85);

	/** One element per class in com.galdador.xml.datamodel.nodeimpl, and br. */
	private static final String[] ELEMENTS = { "action", "addvar",
			"animation", "bluetooth", "br", "callouts", "case", "chapter",
			"circle", "continue", "document", "ellipse", "errorscreen", "exit",
			"frame", "gotochapter", "gotopage", "group", "httpget", "image",
			"indexbox", "indexpage", "line", "maxdox", "page", "pageaction",
			"pagetemplate", "path", "platformrequest", "position", "rect",
			"resetscreenpage", "screenpage", "sendsms", "setscreenpage",
			"setvar", "showif", "size", "softkey", "sound", "splashscreen",
			"style", "switch", "systeminput", "templatelist", "textbox",
			"transition", "vibrate", "video" };

	/** The attributes the nodes and the parser read. */
	private static final String[] ATTRIBUTES = { "align", "anchorx",
			"anchory", "animationtype", "arrows", "backgroundcolor",
			"backgroundimage", "backlabel", "binary-url", "bordercolor",
			"bordersmooth", "cachetext", "chaptername", "chapternumber",
			"color", "command", "coordsys", "defaultkeys", "delay",
			"description", "duration", "effect", "emptyspace", "expires",
			"expiry-time", "face", "file", "frameheight", "frequency",
			"height", "hidelabel", "icon", "imagefile", "imagetxtfile",
			"indexlabel", "jar-deploy-url", "label", "labels", "language",
			"leading", "loadingcachetext", "loadingdatatext", "maxlength",
			"message", "name", "number", "opennetworktext", "outlinecolor",
			"padding", "page", "pagename", "pathtype", "playtype", "pointx",
			"pointy", "radius", "radiusx", "radiusy", "ref-url", "result",
			"screenpage", "scrollable", "selected", "selectedicon",
			"selectlabel", "selector", "shadowcolor", "showlabel", "showtime",
			"size", "splashimage", "splashtext", "style", "template",
			"textcolor", "textwrap", "time", "title", "transparent", "type",
			"url", "value", "variable", "vendor", "version", "volume",
			"width", "x", "x1", "x2", "y", "y1", "y2" };

	private static Set elements = toSet(ELEMENTS);

	private static Set attributes = toSet(ATTRIBUTES);

	private static Set toSet(String[] words) {
		Set set = new HashSet();
		for (int i = 0; i < words.length; i++)
			set.add(words[i]);
		return set;
	}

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
