package com.galdador.xmleditor.swing;

import java.awt.Dimension;

import javax.swing.JSplitPane;

/**
 * Vertical split pane: a component on top and a message area below. Extra height always goes to
 * the top component.
 *
 * The callers do not say what maximize() and minimize() mean; MaxdoxEditor calls maximize() for
 * plain XML tabs, which need their messages and statistics, and minimize() for template tabs.
 * So maximize() shows the bottom component at its preferred height, and minimize() collapses it:
 * the divider goes to the bottom edge and stays there when the window is resized, until the user
 * drags it up.
 */
public class SeparatorPanel extends JSplitPane {

	public SeparatorPanel() {
		super(JSplitPane.VERTICAL_SPLIT);
		setResizeWeight(1.0);
	}

	/**
	 * Shows the bottom component; -1 lays both components out at their preferred sizes.
	 */
	public void maximize() {
		setDividerLocation(-1);
	}

	/**
	 * Collapses the bottom component. Needs the components to be set. Its minimum size is
	 * cleared, otherwise the split pane would grow it back to that size on the next resize.
	 */
	public void minimize() {
		getBottomComponent().setMinimumSize(new Dimension(0, 0));
		setDividerLocation(Integer.MAX_VALUE);
	}
}
