package com.galdador.xml.datamodel.nodeimpl;

/**
 * Defines the parsing rules for an animation node: an animated,
 * transparent group page node.
 */
 
public class Animation extends PageNode{

	public Animation(){
		// Node code 8. Animations are always transparent groups.
		super((byte)8);

		// set animation specific values
		animated = true;
		isgroup = true;
		transparent = "true";
	}
}
