/*
 * Configures a PageNode with type byte 0x08 as a transparent conditional group.
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Showif extends PageNode {
	
	public Showif() {
		super((byte) 0x08);
		this.isconditional = true;
		this.isgroup = true;
		transparent="true";
	}
	
}
