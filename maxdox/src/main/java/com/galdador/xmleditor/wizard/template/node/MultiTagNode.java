/*
 * Repeats its subtree once per value of the named tag and joins the outputs in order; a null table
 * or an absent tag gives the empty string.
 */
package com.galdador.xmleditor.wizard.template.node;

import com.galdador.xmleditor.wizard.template.Tag;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class MultiTagNode extends StructNode {
	public MultiTagNode(String name, Node subtree) {
		super(name, subtree);
	}
	
	public String render(Hashtable tags, Properties properties, boolean undef) {
		if (tags == null)
			return "";

		Tag tag = (Tag)tags.get(name);
		if (tag == null)
			return "";
		
		StringBuffer result = new StringBuffer();

		Vector values = tag.getValues();
		for (int i = 0; i < values.size(); i++) {
			Tag.Value value = (Tag.Value)values.elementAt(i);

			// create amended taglist
			Hashtable subtags = new Hashtable();
			// Each pass copies the outer tags, overlays this value's own subtags, then rebinds the
			// tag name to a single-valued Tag for this value, so inside the subtree the name means
			// the current item.
			subtags.putAll(tags);
			Hashtable vtags = value.getSubtags();
			if (vtags != null)
				subtags.putAll(vtags);
			subtags.put(name, new Tag(name, value.getValue()));
			
			// render subtree with new list; append to result
			result.append(subtree.render(subtags, properties, undef));
		}
		
		return result.toString();
	}
}
