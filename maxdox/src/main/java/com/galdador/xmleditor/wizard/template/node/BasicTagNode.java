/*
 * Looks up this node's name in the tags table and renders that tag's value as a nested template
 * through recurse, so values may hold further tags.
 */
package com.galdador.xmleditor.wizard.template.node;

import com.galdador.xmleditor.wizard.template.Tag;

import java.util.Hashtable;
import java.util.Properties;

public class BasicTagNode extends Node {
	public BasicTagNode(String name) {
		super(name);
	}
	
	public String render(Hashtable tags, Properties properties, boolean undef) {
		if (tags == null)
			return "";

		Tag tag = (Tag)tags.get(name);
		if (tag == null) {
			if (name.equals(""))
				return "";

			// With undef set, a missing tag yields nothing; otherwise it leaves a marker, so name
			// x gives <!--x-->.
			if (undef)
				return "";
			else
				return "<!--" + name + "-->";
		}
		
		String text = tag.getValue();
		return super.recurse(text, tags, properties, undef);
	}
}
