package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorContext;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

/** Listen for UndoableEditEvent and update the list of Edits.
 * At the same time, updateUndoState() and updateRedoState() must be called.
 * updateXxxState() enables or disables menu items and buttons.
 */

public class MyUndoableEditListener
    implements UndoableEditListener {

  UndoManager undo;
  RedoAction redoAction;
  UndoAction undoAction;
  boolean skipedits=false;

  /** Listen for UndoableEditEvent and update the list of edits, and update Undo/Redo status
   *  @param undo use this to do the undo
   *  @param redoAction use this to get nextUndo/nextRedo and enable/disable actions.
   *  @param undoAction use this to get nextUndo/nextRedo and enable/disable actions.
   */
    public MyUndoableEditListener(UndoManager undo, RedoAction redoAction, UndoAction undoAction) {
        this.undo = undo;
        this.redoAction = redoAction;
        this.undoAction = undoAction;
    }
    public void setSkipEdits(boolean skip){
        skipedits=skip;
    }
    public void undoableEditHappened(UndoableEditEvent e) {
        if(skipedits==true) return;
        //Add the edit into UndoManager
        EditorContext.getXmlEditor_DO_NOT_USE().getEditor().undo.addEdit(e.getEdit());
        //Update the undo/redo state
        undoAction.updateUndoState();
        redoAction.updateRedoState();
    }

}
