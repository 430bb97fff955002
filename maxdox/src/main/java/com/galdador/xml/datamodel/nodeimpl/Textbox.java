/*
 * A box node whose transparent setting defaults to "true".
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Textbox
	extends BoxNode {
	public Textbox() {
		transparent = "true";
	}
}
