package com.galdador.xmleditor.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Status bar at the bottom of the editor window: an info label (caret position, opened, found,
 * compiled), a status label (saved) and the compile progress bar. Compile threads call it, so
 * every change is handed to the event dispatch thread.
 */
public class StatusBar extends JPanel {

	/**
	 * A compile calls updateProgressBar five times (MaxdoxCreator.runMaxdox).
	 */
	private static final int COMPILE_STEPS = 5;

	private JLabel infoLabel = new JLabel(" ");
	private JLabel statusLabel = new JLabel(" ");
	private JProgressBar progressBar = new JProgressBar(0, COMPILE_STEPS);

	public StatusBar() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		add(infoLabel, gridBagConstraints);

		gridBagConstraints.weightx = 0.5;
		add(statusLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 5, 2, 5);
		progressBar.setPreferredSize(new Dimension(150, 16));
		add(progressBar, gridBagConstraints);
	}

	public void setInfoText(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				infoLabel.setText(text);
			}
		});
	}

	public void setStatusText(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(text);
			}
		});
	}

	/**
	 * Advances the bar one step; a non-null message is shown on the bar.
	 */
	public void updateProgressBar(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (message != null) {
					progressBar.setString(message);
					progressBar.setStringPainted(true);
				}
				progressBar.setValue(progressBar.getValue() + 1);
			}
		});
	}

	public void resetProgressBar() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setStringPainted(false);
				progressBar.setValue(0);
			}
		});
	}
}
