/*
 * Shows one shared, resizable "Goto line" dialog that passes the typed number to
 * xmlEditor.gotoLine and then hides itself. getInstance creates and centres the dialog on first
 * use, and shows the same instance on later calls.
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

public class GotoLineDialog extends JDialog implements ActionListener {
	/**
	 * The editor is read from EditorContext when the dialog is built, so it stays fixed for the
	 * life of the shared instance.
	 */
	private XmlEditor xmlEditor = EditorContext.getXmlEditor_DO_NOT_USE();

	private JTextField text;

	public static GotoLineDialog gotoLineDialog;

	public GotoLineDialog() {
		super(EditorContext.getXmlEditor_DO_NOT_USE().getFrame());
		setContentPane(new JPanel());
		JLabel l = new JLabel("Goto line:");
		JTextField t = new JTextField("");
		t.setSize(80, 20);
		t.setPreferredSize(new Dimension(80, 20));
		t.addActionListener(this);
		text = t;
		JButton button1 = new JButton("Go");
		button1.addActionListener(this);
		getContentPane().add(l);
		getContentPane().add(t);
		getContentPane().add(button1);
		setResizable(true);
		pack();
		EditorContext.centerWindow(this);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// Input that is not a number makes parseInt throw. The empty catch then leaves the
			// dialog open without any message, and it does the same for an exception from
			// gotoLine.
			xmlEditor.gotoLine(Integer.parseInt(text.getText()));
			this.hide();
		} catch (Exception ex) {
		}
	}

	public static GotoLineDialog getInstance() {
		if (gotoLineDialog == null) {
			gotoLineDialog = new GotoLineDialog();
		}
		gotoLineDialog.show();
		return gotoLineDialog;
	}
}
