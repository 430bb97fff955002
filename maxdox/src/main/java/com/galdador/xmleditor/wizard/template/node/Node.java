/*
 * Abstract base of the template tree: each node has a name and renders against a tags table, a
 * Properties set and an undef flag. The shorter overloads pass null tables and false.
 */
package com.galdador.xmleditor.wizard.template.node;

import com.galdador.xmleditor.wizard.template.Parser;

import java.util.Hashtable;
import java.util.Properties;

public abstract class Node {
	String name;

	public Node(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public Node[] getChildren() {
		return new Node[0];
	}

	public Node getChild(int num) {
		return null;
	}
	
	public String render() {
		return render(null, null, false);
	}
	
	public String render(Hashtable tags, Properties properties) {
		return render(tags, properties, false);
	}
	
	public abstract String render(Hashtable tags, Properties properties, boolean undef);

	/**
	 * Parses the text and renders the new tree with the same arguments, which is how tag and
	 * property values expand nested templates; empty text returns at once.
	 */
	String recurse(String text, Hashtable tags, Properties properties, boolean undef) {
		if (text.equals(""))
			return "";
		
		Parser parser = new Parser(text);
		Node root = parser.parse();
		return root.render(tags, properties, undef);
	}
	
	public String toString() {
		String cn = getClass().getName();
		cn = cn.substring(cn.lastIndexOf(".") + 1);
		return cn + "[" + name + "]";
	}
}
