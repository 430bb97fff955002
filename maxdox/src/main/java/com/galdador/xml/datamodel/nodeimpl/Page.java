/*
 * Specialises PageNode with tag 4; all parsing, checking and encoding are inherited.
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Page extends PageNode {

	public Page() {
		super((byte) 4);
	}
}
