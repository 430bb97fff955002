package com.galdador.xmleditor.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

import com.galdador.server.export.Project;

/**
 * What the export dialogs (MidletOptions, BinaryOptions, AppletOptions) share: the check of the
 * chosen directory and name, and the list of the files an export wrote.
 */
class ExportDialog {

	/**
	 * Reports a missing directory or an empty name over the dialog. True when both are given.
	 */
	static boolean checkTarget(Component dialog, String directory, String name) {
		if (directory == null || !new File(directory).isDirectory() || name.trim().length() == 0) {
			JOptionPane.showMessageDialog(dialog, "Give an existing directory and a publication name.");
			return false;
		}
		return true;
	}

	/**
	 * Lists the files the export recorded and wrote.
	 */
	static void showExportedFiles(Component dialog, Project project) {
		StringBuffer files = new StringBuffer("Exported files:");
		Object[] resources = project.getExportedResources();
		for (int i = 0; i < resources.length; i++)
			if (new File(resources[i].toString()).exists())
				files.append("\n" + resources[i]);
		JOptionPane.showMessageDialog(dialog, files.toString());
	}
}
