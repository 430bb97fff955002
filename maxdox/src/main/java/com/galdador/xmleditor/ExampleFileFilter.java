package com.galdador.xmleditor;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for a set of extensions, e.g. "xml" or "mxx".
 * Directories are always accepted so the chooser can still navigate.
 */
public class ExampleFileFilter extends FileFilter {

	private ArrayList extensions = new ArrayList();

	private String description = null;

	public ExampleFileFilter() {
	}

	/**
	 * The extension is compared ignoring case: "mxx" accepts "a.mxx" and "A.MXX".
	 * The file need not exist, so Save As can ask whether a typed name has it.
	 */
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int i = name.lastIndexOf('.');
		if (i < 0)
			return false;
		return extensions.contains(name.substring(i + 1).toLowerCase());
	}

	/** Adds an extension without the dot. */
	public void addExtension(String extension) {
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
