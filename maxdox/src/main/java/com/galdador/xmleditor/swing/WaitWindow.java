package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.Dimension;

import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Small undecorated window with a progress bar, shown while a template editor script builds its
 * pages. The script runs on the event dispatch thread, so every change is painted at once.
 */
public class WaitWindow extends JWindow {

	private JProgressBar progressBar = new JProgressBar();

	public WaitWindow() {
		progressBar.setStringPainted(true);
		progressBar.setPreferredSize(new Dimension(300, 24));
		getContentPane().add(progressBar);
		pack();
	}

	/**
	 * Shows the window with an empty bar of the given number of steps.
	 */
	public void show(int steps) {
		progressBar.setMaximum(steps);
		progressBar.setValue(0);
		progressBar.setString("");
		EditorContext.centerWindow(this);
		setVisible(true);
		paint();
	}

	/**
	 * Advances one step and shows the message.
	 */
	public void progress(String message) {
		progressBar.setString(message);
		progress();
	}

	public void progress() {
		progressBar.setValue(progressBar.getValue() + 1);
		paint();
	}

	private void paint() {
		progressBar.paintImmediately(0, 0, progressBar.getWidth(), progressBar.getHeight());
	}
}
