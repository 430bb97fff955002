package com.galdador.xmleditor;

import java.awt.Frame;

import javax.swing.JOptionPane;

import com.galdador.xmleditor.common.EditorContext;

/**
 * On Mac OS X, advises the user to get a newer Java through Software Update when the running
 * Java is older than the editor needs (1.5). Elsewhere it does nothing.
 */
public class MacJavaUpdate {

	public static void checkJava(Frame frame) {
		if (EditorContext.getOs() != EditorContext.OSX)
			return;
		String version = System.getProperty("java.version");
		if (version.startsWith("1.3") || version.startsWith("1.4"))
			JOptionPane.showMessageDialog(frame, "Maxdox needs Java 1.5 or newer (this is Java "
					+ version + ").\nPlease run Software Update to get it.", "Java update",
					JOptionPane.WARNING_MESSAGE);
	}
}
