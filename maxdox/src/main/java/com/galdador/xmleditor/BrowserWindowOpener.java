package com.galdador.xmleditor;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.galdador.xmleditor.common.EditorContext;

/**
 * Opens a web page or a local file in the system's web browser.
 */
public class BrowserWindowOpener {

	public BrowserWindowOpener() {
	}

	/**
	 * urlOrPath is a URL ("http://...") or a file path, which becomes a file: URI.
	 * Tries the desktop's browser first, then the system's opener program
	 * (rundll32 on Windows, open on Mac OS, xdg-open elsewhere). When no browser
	 * can be started the user is told so in a dialog over parent (printed when
	 * there is no screen).
	 */
	public void showInBrowser(String urlOrPath, final Component parent) {
		// a scheme has two letters at least, so "C:\..." is a path
		final String url = urlOrPath.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? urlOrPath
				: new File(urlOrPath).toURI().toString();
		try {
			if (Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			// try the opener program
		}
		int os = EditorContext.getOs();
		final String[] cmd;
		if (os == EditorContext.WINDOWS)
			cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		else if (os == EditorContext.OSX)
			cmd = new String[] { "open", url };
		else
			cmd = new String[] { "xdg-open", url };
		// The opener may wait for the browser it starts, so it is watched off the
		// event thread.
		new Thread() {
			public void run() {
				boolean shown = false;
				try {
					Process p = Runtime.getRuntime().exec(cmd);
					// An opener still running after a few seconds has started a browser.
					shown = !p.waitFor(5, TimeUnit.SECONDS) || p.exitValue() == 0;
				} catch (Exception e) {
				}
				if (!shown)
					tellUser(url, parent);
			}
		}.start();
	}

	private void tellUser(String url, final Component parent) {
		final String message = "No web browser could be started on this desktop.\n"
				+ "Please open this page yourself:\n" + url;
		if (GraphicsEnvironment.isHeadless()) {
			System.out.println(message);
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, "No web browser",
						JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}
}
