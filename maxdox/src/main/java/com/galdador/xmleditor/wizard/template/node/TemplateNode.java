/*
 * Sequence node that copies the parsed nodes from a Vector into an array and renders by joining
 * each child's output in order, passing the same arguments to every child.
 */
package com.galdador.xmleditor.wizard.template.node;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class TemplateNode extends Node {
	private Node[] nodes;
	
	public TemplateNode(Vector nodelist) {
		super("[template]");
		// The array is filled once, so later changes to the Vector do not reach this node; any
		// element that is not a Node throws ClassCastException.
		nodes = new Node[nodelist.size()];
		for (int i = 0; i < nodelist.size(); i++)
			nodes[i] = (Node)nodelist.elementAt(i);
	}

	public Node[] getChildren() {
		return nodes;
	}

	public Node getChild(int num) {
		return (num >= 0 && num < nodes.length) ? nodes[num] : null;
	}
	
	public String render(Hashtable tags, Properties properties, boolean undef) {
		StringBuffer result = new StringBuffer();
		
		for (int i = 0; i < nodes.length; i++)
			result.append(nodes[i].render(tags, properties, undef));
		
		return result.toString();
	}
	
	public String toString() {
		String cn = getClass().getName();
		cn = cn.substring(cn.lastIndexOf(".") + 1);
		
		// Each child name is followed by a comma, e.g. TemplateNode[a,b,].
		StringBuffer result = new StringBuffer(cn + "[");
		for (int i = 0; i < nodes.length; i++)
			result.append(nodes[i].name + ",");
		result.append("]");
		
		return result.toString(); 
	}
}
