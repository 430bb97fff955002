package com.galdador.xmleditor.swing;

import com.galdador.xml.MaxdoxStats;
import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.EditorPreferences;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Statistics of the validated document in a table, and the APIs it uses, shown right of the
 * editor's messages. The validation thread sets both, so the changes run on the event dispatch
 * thread.
 */
public class PropertyPanel extends javax.swing.JPanel {

	private JTable statsTable = new JTable();
	private JTextArea apisArea = new JTextArea();

	public PropertyPanel() {
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(new EtchedBorder(), "Statistics"));

		statsTable.setShowGrid(false);
		statsTable.setFocusable(false);
		statsTable.setRowSelectionAllowed(false);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(statsTable, gridBagConstraints);

		apisArea.setEditable(false);
		apisArea.setLineWrap(true);
		apisArea.setWrapStyleWord(true);
		apisArea.setFocusable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(apisArea, gridBagConstraints);

		// make the area look like part of the panel, as the messages area does
		apisArea.setBackground(getBackground());
	}

	public void setStats(final MaxdoxStats stats) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statsTable.setModel(stats);
			}
		});
	}

	/**
	 * @param apis comma separated list, e.g. "SMS messaging, Multimedia, MIDP 2.0"
	 */
	public void setApis(final String apis) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				apisArea.setText("APIs: " + apis);
			}
		});
	}

	/**
	 * Applies the editor font preference to the table and the API list, keeping their size so
	 * the fixed-size panel still holds them. Called on every focus request of the editor, so it
	 * only changes the font when the preference did.
	 */
	public void prefs() {
		EditorPreferences prefs = EditorContext.getEditorPreferences();
		Font font = new Font(prefs.getFontName(), Font.PLAIN, statsTable.getFont().getSize());
		if (font.equals(statsTable.getFont()))
			return;
		statsTable.setFont(font);
		apisArea.setFont(font);
	}
}
