/*
 * Swing action bound to Ctrl+Z that undoes the last edit in the editor, then refreshes the enabled
 * state and label of both itself and the paired redo action. The first instance constructed is
 * kept in a static field, and the static updateUndoState updates only that instance.
 */
package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UndoAction extends AbstractAction {
	UndoManager undo;
	RedoAction redoAction;
	private static UndoAction undoAction = null;

	public UndoAction() {
		super("Undo");
		this.undo = this.undo;
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				InputEvent.CTRL_MASK));
		// Starts disabled until updateUndoState finds something to undo.
		setEnabled(false);
		if (undoAction == null)
			undoAction = this;
	}
	
	public void setRedo(RedoAction action) {
		this.redoAction = action;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			EditorContext.getXmlEditor_DO_NOT_USE().getEditor().undo();
		} catch (CannotUndoException ex) {
			ex.printStackTrace();
		}
		updateUndoState();
		// setRedo must have been called before the action fires, because redoAction is used here
		// without a check.
		redoAction.updateRedoState();
	}

	public static void updateUndoState() {
		if (undoAction == null)
			return;
		if (EditorContext.getXmlEditor_DO_NOT_USE().getEditor().canUndo()) {
			undoAction.setEnabled(true);
			undoAction.putValue(Action.NAME, EditorContext.getXmlEditor_DO_NOT_USE().getEditor().getUndoPresentationName());
		} else {
			undoAction.setEnabled(false);
			undoAction.putValue(Action.NAME, "Undo");
		}
	}
}
