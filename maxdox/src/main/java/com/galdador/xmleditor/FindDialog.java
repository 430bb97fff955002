/*
 * Keeps one shared find dialog that searches the text of the editor's maxdoxEditor and moves its
 * caret to a match. getInstance creates the dialog once, centres it, focuses the field and shows
 * it. Enter in the field or the Find button runs find, which searches forward from just past the
 * caret mark and wraps to the start. findAgain repeats the last search without showing the dialog.
 * The window actually shown is the inner dialog field, not this JDialog itself.
 */
package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FindDialog extends JDialog implements ActionListener {
	static FindDialog findDialog = null;
	JDialog dialog;

	/**
	 * This field is static and is set by the constructor, so getInstance can focus it only after
	 * the first instance exists.
	 */
	private static JTextField text;

	JLabel statusBar;

	XmlEditor xmlEditor;

	String word = "";

	FindDialog() {
		dialog = new JDialog(EditorContext.getFrame());
		this.xmlEditor = EditorContext.getXmlEditor_DO_NOT_USE();
		dialog.setContentPane(new JPanel());
		JLabel l = new JLabel("Find What:");
		JTextField t = new JTextField("");
		t.setSize(80, 20);
		t.setPreferredSize(new Dimension(80, 20));
		t.addActionListener(this);
		text = t;
		JButton button1 = new JButton("Find");
		button1.addActionListener(this);
		dialog.getContentPane().add(l);
		dialog.getContentPane().add(t);
		dialog.getContentPane().add(button1);
		dialog.setResizable(false);
		dialog.pack();
	}

	public void actionPerformed(ActionEvent e) {
		// Both branches do the same work. The source class is compared exactly, so a subclass of
		// JButton or JTextField would match neither branch.
		if (e.getSource().getClass() == JButton.class) {
			if (find(text.getText()) != -1) {
				xmlEditor.maxdoxEditor.setCaretPosition(find(text.getText()));
				xmlEditor.setStatusBarText(text.getText() + " found.");
				transferFocus();
				xmlEditor.maxdoxEditor.requestFocus();
				dialog.hide();
			} else {
				xmlEditor.setStatusBarText(text.getText() + " not found.");
			}
		} else if (e.getSource().getClass() == JTextField.class) {
			if (find(text.getText()) != -1) {
				xmlEditor.maxdoxEditor.setCaretPosition(find(text.getText()));
				xmlEditor.setStatusBarText(text.getText() + " found.");
				transferFocus();
				xmlEditor.maxdoxEditor.requestFocus();
				dialog.hide();
			} else {
				xmlEditor.setStatusBarText(text.getText() + " not found.");
			}
		}
	}

	public int find(String word) {
		this.word = word;
		xmlEditor.maxdoxEditor.getDocument();
		// The search starts at one past the mark, so a match already under the caret is skipped
		// and repeated finds advance.
		int indexNow = xmlEditor.maxdoxEditor.getCaret().getMark();
		int nextIndex = xmlEditor.maxdoxEditor.getText().indexOf(word,
				indexNow + 1);
		// Example: with the mark at 10 and the word only at 4, the forward search gives -1, so the
		// search from 0 returns 4. A word found nowhere returns -1.
		if (indexNow < nextIndex) {
			return nextIndex;
		}
		nextIndex = xmlEditor.maxdoxEditor.getText().indexOf(word, 0);
		return nextIndex;
	}
	
	public int findAgain() {
		// This returns the position found for the stored word. The caret, however, moves to the
		// match for the field's current text.
		int find = find(word);
		if (find(text.getText()) != -1) {
			xmlEditor.maxdoxEditor.setCaretPosition(find(text.getText()));
			xmlEditor.setStatusBarText(text.getText() + " found.");
		} else {
			xmlEditor.setStatusBarText(text.getText() + " not found.");
		}
		transferFocus();
		xmlEditor.maxdoxEditor.requestFocus();
		return find;
	}

	public static FindDialog getInstance() {
		if (findDialog == null) {
			findDialog = new FindDialog();
			EditorContext.centerWindow(findDialog.dialog);
		}
		text.requestFocus();
		findDialog.dialog.show();
		return findDialog;
	}
}
