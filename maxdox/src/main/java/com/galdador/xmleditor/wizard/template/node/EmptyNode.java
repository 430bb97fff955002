package com.galdador.xmleditor.wizard.template.node;

import java.util.Hashtable;
import java.util.Properties;

/**
 * EmptyNode does not contain text and has no effect on templating. It's used
 * as dummy branch whenever there should be a node defined, but it should not
 * contain any information.
 */
public class EmptyNode extends Node {
	public EmptyNode() {
		// The name "(empty)" only appears in toString; render always yields an empty string.
		super("(empty)");
	}

	public String render(Hashtable tags, Properties properties, boolean undef) {
		return "";
	}
}
