package com.galdador.xmleditor;

import java.awt.Image;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * Shows the Maxdox file icon for the files the editor opens (.mxx, .mxx_prj and
 * .xml) in a file chooser; every other file gets the look and feel's icon.
 */
public class MaxdoxFileView extends FileView {

	private Icon icon = null;

	/** image may be null when the icon could not be loaded: then no icon is changed. */
	public MaxdoxFileView(Image image) {
		if (image != null)
			icon = new ImageIcon(image);
	}

	public Icon getIcon(File f) {
		if (icon == null || f.isDirectory())
			return null;
		String name = f.getName().toLowerCase();
		if (name.endsWith(".mxx") || name.endsWith(".mxx_prj")
				|| name.endsWith(".xml"))
			return icon;
		return null;
	}
}
