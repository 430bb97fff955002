/*
 * Configures a BoxNode whose transparent setting is "false".
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Rect extends BoxNode {

	public Rect() {
		transparent = "false";
	}
	
}
