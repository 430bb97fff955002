/*
 * A Swing action redoes the last undone edit in the current editor and keeps its own enabled state
 * and label in step with the editor's redo history. The first instance constructed becomes the
 * static one that updateRedoState refreshes, and setUndo must link the matching UndoAction before
 * the action fires.
 */
package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

public class RedoAction extends AbstractAction {
	UndoManager undo;
	/**
	 * Must be set through setUndo before actionPerformed runs, since each redo also refreshes the
	 * undo state.
	 */
	UndoAction undoAction;
	MaxdoxEditor editor;
	private static RedoAction redoAction=null;
	
	public RedoAction() {
		super("Redo");
		
		// Ctrl+Y accelerator
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(
				KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
		
		// Starts disabled until updateRedoState sees something to redo.
		setEnabled(false);
		
		
		if(redoAction==null) {
			redoAction=this;
		}
	}

	public void setUndo(UndoAction undoAction) {
		this.undoAction=undoAction;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		try {
      EditorContext.getXmlEditor_DO_NOT_USE().getEditor().redo();
		} catch (CannotRedoException ex) {
			ex.printStackTrace();
		}
		updateRedoState();
		undoAction.updateUndoState();
	}

	/**
	 * Does nothing until an instance exists. When a redo is possible the label becomes the
	 * editor's redo presentation name; otherwise it is disabled and reset to plain "Redo".
	 */
	public static void updateRedoState() {
		
		if(redoAction==null) return;
		
        if (EditorContext.getXmlEditor_DO_NOT_USE().getEditor().canRedo()) {
			redoAction.setEnabled(true);
			redoAction.putValue(Action.NAME, EditorContext.getXmlEditor_DO_NOT_USE().getEditor().getRedoPresentationName());
		} else {
			redoAction.setEnabled(false);
			redoAction.putValue(Action.NAME, "Redo");
		}
	}

	
}
