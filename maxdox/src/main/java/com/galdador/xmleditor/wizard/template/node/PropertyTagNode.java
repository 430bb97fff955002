/*
 * Expands the property with this node's name as a nested template through recurse; a null
 * Properties object or an unset property renders as empty.
 */
package com.galdador.xmleditor.wizard.template.node;

import java.util.Hashtable;
import java.util.Properties;

public class PropertyTagNode extends Node {
	public PropertyTagNode(String name) {
		super(name);
	}

	public String render(Hashtable tags, Properties properties, boolean undef) {
		if (properties == null)
			return "";

		String text = properties.getProperty(name);
		if (text == null)
			return "";
		
		return super.recurse(text, tags, properties, undef);
	}
}
