/*
 * Callback invoked with the pane and index of a clicked close box.
 */
package com.galdador.xmleditor;

public interface CloseTabAction {
	public void act(ClosableTabbedPane tabbedPane, int tabindex);
}
