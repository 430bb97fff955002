/*
 * Renders its subtree with unchanged arguments only when the tags table has a key equal to this
 * node's name; otherwise it emits nothing.
 */
package com.galdador.xmleditor.wizard.template.node;

import java.util.Hashtable;
import java.util.Properties;

public class IfTagNode extends StructNode {
	public IfTagNode(String name, Node subtree) {
		super(name, subtree);
	}
	
	public String render(Hashtable tags, Properties properties, boolean undef) {
		// check if tag defined
		if (tags == null || !tags.containsKey(name))
			return "";

		// render subtree
		return subtree.render(tags, properties, undef);
	}
}
