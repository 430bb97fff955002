/*
 * Configures a PageNode with type byte 0x06, flagged as a transparent screen page.
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Screenpage extends PageNode {
	
	public Screenpage() {
		super((byte) 0x06);
		isscreenpage = true;
		transparent = "true";
	}
	
}
