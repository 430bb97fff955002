/*
 * Base for nodes wrapping one subtree, exposed as the only child at index 0; toString shows the
 * simple class name, the node name and the subtree's simple class name.
 */
package com.galdador.xmleditor.wizard.template.node;

public abstract class StructNode extends Node {
	Node subtree;

	public StructNode(String name, Node subtree) {
		super(name);
		this.subtree = subtree;
	}

	public Node[] getChildren() {
		return new Node[] { subtree };
	}

	public Node getChild(int num) {
		return (num == 0) ? subtree : null;
	}

	public String toString() {
		String cn = getClass().getName();
		cn = cn.substring(cn.lastIndexOf(".") + 1);
		String sn = subtree.getClass().getName();
		sn = sn.substring(sn.lastIndexOf(".") + 1);
		return cn + "[" + name + "; " + sn + "]";
	}
}
