/*
 * Holds a non-modal help window that shows one fixed, read-only line of text. getInstance creates
 * it once with the first parent given and ignores later parents.
 */
package com.galdador.xmleditor;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;

public class HelpDialog extends JDialog {
	static HelpDialog help;

	private JTextField jTextField1;

	public HelpDialog(Frame parent) {
		// Passing false makes the dialog non-modal, so the editor stays usable while help is open.
		super(parent, false);
		initComponents();
	}

	private void initComponents() {
		jTextField1 = new JTextField();

		setTitle("Help");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				HelpDialog.this.closeDialog(evt);
			}
		});

		getAccessibleContext().setAccessibleName("Help");
		// This dialog carries its own accessible name and description, and so does its text field.
		getAccessibleContext().setAccessibleDescription("About dialog.");
		jTextField1.setEditable(false);
		jTextField1
				.setText("This is the help text of the editor. Whatever you do, do not panic.");
		getContentPane().add(jTextField1, java.awt.BorderLayout.CENTER);

		jTextField1.getAccessibleContext().setAccessibleName("Help");
		jTextField1.getAccessibleContext().setAccessibleDescription("Help");

	}

	/** Closes the dialog */
	private void closeDialog(WindowEvent evt) {
		// The window is disposed, but the static instance is kept, and getInstance returns it
		// again.
		setVisible(false);
		dispose();
	}

	/**
	 * This only creates the dialog or returns the existing one. The caller must show it.
	 */
	public static HelpDialog getInstance(Frame parent) {
		if (help == null) {
			help = new HelpDialog(parent);
		}
		return help;
	}

}
