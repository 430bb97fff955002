package com.galdador.xmleditor.highlighting;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTextPane;

/**
 * A text pane that does not wrap long lines: inside a scroll pane it keeps the
 * width of its longest line and scrolls sideways instead.
 */
public class NoWrapTextPane extends JTextPane {

	public NoWrapTextPane() {
		super();
	}

	/**
	 * Follows the viewport width only while the text fits in it, so the pane fills
	 * the view when the lines are short and gets wider than the view when they are
	 * long.
	 */
	public boolean getScrollableTracksViewportWidth() {
		Component parent = getParent();
		if (parent == null)
			return true;
		return getUI().getPreferredSize(this).width <= parent.getSize().width;
	}

	/**
	 * Never narrower than the parent. setSize(0,0) after a resize or tab switch
	 * makes the scroll pane lay the pane out again through this method.
	 */
	public void setSize(Dimension d) {
		Component parent = getParent();
		if (parent != null && d.width < parent.getSize().width)
			d = new Dimension(parent.getSize().width, d.height);
		super.setSize(d);
	}
}
