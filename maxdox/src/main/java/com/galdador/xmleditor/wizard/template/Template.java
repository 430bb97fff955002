package com.galdador.xmleditor.wizard.template;

import com.galdador.xmleditor.wizard.template.node.Node;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * A simple yet powerful templating class. It allows defining templates with
 * tags that can contain arbitrary values that are filled in when rendering the
 * template. Templates can also contain repetitional patterns and if-blocks.
 * <p>
 * TODO: Test.
 * 
 * @see com.galdador.xmleditor.wizard.template.Parser
 * @see com.galdador.xmleditor.wizard.template.Scanner
 * @see com.galdador.xmleditor.wizard.template.node.Node
 * 
 */
public class Template {

	private Node root;

	private Hashtable tags;

	private Properties properties;

	/**
	 * Creates and registers a tag on first use, so repeated set() calls on one name add values
	 * instead of replacing them.
	 */
	private Tag getTag(String name) {
		Tag tag;
		if (tags.containsKey(name)) {
			tag = (Tag) tags.get(name);
		} else {
			tag = new Tag(name);
			tags.put(name, tag);
		}
		return tag;
	}

	/**
	 * Creates a new template with given (template-language) source.
	 * 
	 * @param text
	 *            the template source
	 */
	public Template(String text) {
		if (text == null) {
			// A null source parses like an empty one, giving a tree with no items.
			text = "";
		}
		Parser parser = new Parser(text);
		root = parser.parse(); // syntaxTree
		// reset() creates the tag and property tables that set() and add() need. The tree parsed
		// above is kept across resets.
		reset();
	}

	/**
	 * Sets the value of a tag.
	 * 
	 * @param tag
	 *            the name of the tag
	 * @param value
	 *            the value of the tag
	 */
	public void set(String tag, String value) {

		if (value == null) {
			// A null value is stored as the empty string, so it still counts as a value.
			value = "";
		}
		Tag t = getTag(tag);
		t.add(value);

	}

	/**
	 * Sets the value of a tag and subtags.
	 * 
	 * @param tag
	 *            the name of the tag
	 * @param value
	 *            the value of the tag
	 * @param subtags
	 *            the subtags (property, value)
	 */
	public void set(String tag, String value, Hashtable subtags) {

		if (value == null) {
			value = "";
		}
		Tag t = getTag(tag);
		t.add(value, subtags);

	}

	/**
	 * Sets the values of several tags at once.
	 * 
	 * @param tags
	 *            the tag values
	 */
	public void set(Hashtable tags) {
		String tag, value;
		Iterator i = tags.keySet().iterator();
		while (i.hasNext()) {
			tag = (String) i.next();
			// Values must be Strings. Each goes through set(tag, value), so it is added to the tag
			// rather than replacing its values.
			value = (String) tags.get(tag);
			set(tag, value);
		}
	}

	/**
	 * Adds properties to associate with the rendered output.
	 * 
	 * @param properties
	 *            the properties to add
	 */
	public void add(Properties properties) {
		this.properties.putAll(properties);
	}

	/**
	 * Resets the tag values and properties. Note that this works sort of like
	 * you were creating a new template from scratch. The method is called from
	 * Template() but you need to call it yourself if you want to reuse the
	 * template.
	 */
	public void reset() {
		// Replaces both tables with fresh ones. The parsed tree is kept, so reuse needs no
		// reparse.
		tags = new Hashtable();
		properties = new Properties();
	}

	public String render() {
		return render(false);
	}

	public String render(boolean clear) {
		if (root == null)
			return "";
		return root.render(tags, properties, clear);
	}

	public String toString() {
		return getClass().getName() + "[" + root.toString() + "]";
	}
}
