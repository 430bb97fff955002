/*
 * Installs the Substance look and feel with MaxdoxGrayTheme as its current theme. The theme is set
 * before setLookAndFeel, and a rejected look and feel only prints a stack trace.
 */
package com.galdador.xmleditor;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.theme.SubstanceTheme;

public class LafCreator {
	public static void setTheme() {
		SubstanceLookAndFeel laf = new SubstanceLookAndFeel();
		SubstanceTheme theme = new MaxdoxGrayTheme();

		SubstanceLookAndFeel.setCurrentTheme(theme);

		
		try {
			UIManager.setLookAndFeel(laf);
		} catch (UnsupportedLookAndFeelException ex) {
			ex.printStackTrace();
		}
	}
}
