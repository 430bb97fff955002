/*
 * Each time the combo box fires, passes its selected item as text to the editor's DTD version
 * setter.
 */
package com.galdador.xmleditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class VersionListener implements ActionListener {

	XmlEditor xmleditor;

	public VersionListener(XmlEditor xmleditor) {
		this.xmleditor = xmleditor;
	}

	public void actionPerformed(ActionEvent event) {
		xmleditor.maxdoxEditor.setDTDVersion(((JComboBox)event.getSource()).getSelectedItem().toString());
	}
}
