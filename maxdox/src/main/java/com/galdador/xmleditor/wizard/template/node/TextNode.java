package com.galdador.xmleditor.wizard.template.node;

import java.util.Hashtable;
import java.util.Properties;

/**
 * TextNode does not recursively expand the text contained in it.
 * All that node does is output the contained text as is.
 */
public class TextNode extends Node {
	private String text;
	
	public TextNode(String text) {
		super("(text)");
		this.text = text;
	}

	public String render(Hashtable tags, Properties properties, boolean undef) {
		return text;
	}

	public String toString() {
		String cn = getClass().getName();
		cn = cn.substring(cn.lastIndexOf(".") + 1);
		
		// Texts of up to 13 characters show whole; a 20-character text shows its first 12
		// characters plus "...".
		String t = (text.length() <= 13) ? text : text.substring(0, 12) + "...";
		return cn + "[\"" + t + "\"]";
	}
}
