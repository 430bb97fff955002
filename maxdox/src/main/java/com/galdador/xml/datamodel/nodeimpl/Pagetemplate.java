/*
 * Configures a PageNode with type byte 0x07 and flags it as a page template.
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Pagetemplate extends PageNode {

	public Pagetemplate() {
		super((byte) 0x07);
		ispagetemplate = true;
	}
	
}
