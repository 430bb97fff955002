/*
 * Keeps the editor's settings as string properties backed by editor.properties under the directory
 * named by the maxdox_home system property. The constructor fills built-in defaults and then lays
 * whatever the file holds over them. save pushes the current values to every registered
 * ViewerDialog through applyPreferences, then writes them back to the file. Typed getters parse
 * the font-size and screen-size entries for callers.
 */
package app.game;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public final class EditorPreferences extends Properties {
	
	private String propertiesPath = System.getProperty("maxdox_home") + "/editor.properties";
	public String osName = System.getProperty("os.name").toLowerCase();
	private Vector viewers;
	
	public EditorPreferences() {
		// properties file is in maxdox home directory
		
		// strip quote characters from the path on mac and linux
		if (osName.indexOf("mac") > -1 || osName.indexOf("linux") > -1) {
			// Removes every double quote from the path, one per pass. A quote at the start or end
			// is trimmed and any other is cut out, so "\"/home/x\"/editor.properties" becomes
			// "/home/x/editor.properties".
			while (propertiesPath.indexOf("\"") > -1) {
				if (propertiesPath.indexOf("\"") == 0) propertiesPath = propertiesPath.substring(1);
				else if (propertiesPath.indexOf("\"") == propertiesPath.length()-1) propertiesPath = propertiesPath.substring(0,propertiesPath.length()-1);
				else {
					String part1 = propertiesPath.substring(0,propertiesPath.indexOf("\""));
					String part2 = propertiesPath.substring(propertiesPath.indexOf("\"") + 1, propertiesPath.length()) ;
					propertiesPath = part1 + part2;
				}
			}
		}
		
		// empty viewer list
		viewers = null;
		
		// load defaults
		put("autovalidate",    "true");
		// Defaults are stored before loading, so any key present in the file overrides them while
		// absent keys keep these values.
		put("tabsize",         "8");
		put("indent",          "true");
		put("fontname",        "monospaced.plain");
		put("viewerfontname",  "monospaced.plain");
		put("fontsize",        "12");
		put("fontsize1",       "10");
		put("fontsize2",       "12");
		put("fontsize3",       "14");
		put("highlight",       "true");
		put("updatecheck",     "true");
		put("midpVersion",     "1");
		put("vodafone",		   "false");
		put("paintdelay",      "200");
		put("screensize",      "176x208 (series 60)");
		put("wizardpath",      "/mnt/shares/maxdox/projects/TEMPLATES");
		put("wtk.home",      "$WTKPATH");
		
		// load local preferences
		File propertiesFile = new File(propertiesPath);
		FileInputStream fis = null;
		try {
			// A missing or unreadable file is swallowed below, leaving only the defaults in place.
			fis = new FileInputStream(propertiesFile);
			load(fis);
		}
		catch(java.lang.Exception e) {
			// keep the defaults
		}
		finally {
			if (fis != null) {
				try { fis.close(); } catch (java.io.IOException ce) { }
			}
		}
	}
	
	/**
	 * Viewers are notified before the write, so they pick up the new values even if writing the
	 * file fails. Write errors are only printed.
	 */
	public final void save() {
		notifyViewers();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(propertiesPath);
			store(fos, "Editor Preferences");
		} catch (Exception e) {
			System.out.println("Error saving preferences:" + e);
		} finally {
			if (fos != null) {
				try { fos.close(); } catch (java.io.IOException ce) { }
			}
		}
	}
	
	public final String getViewerFont() {
		return getProperty("viewerfontname");
	}
	
	/**
	 * The viewer list is created on first registration. A viewer added twice is notified twice.
	 */
	public final void addViewer(ViewerDialog viewer) {
		if (viewers == null) {
			viewers = new Vector();			
		}
		viewers.add(viewer);
	}
	
	private void notifyViewers() {
		if (viewers == null) {
			return;
		}
		Enumeration e = viewers.elements();
		while (e.hasMoreElements()) {
			ViewerDialog viewer = (ViewerDialog) e.nextElement();
			viewer.applyPreferences(this);
		}
	}
	
	public final String getScreenSize() {
		return getProperty("screensize");
	}
	
	/**
	 * Each size getter throws NumberFormatException if its entry is not a plain integer, such as a
	 * hand-edited value of "10pt".
	 */
	public final int getSmallSize() {
		String smallText = getProperty("fontsize1");
		int size = Integer.parseInt(smallText);
		return size;
	}
	
	public final int getMediumSize() {
		String mediumText = getProperty("fontsize2");
		int size = Integer.parseInt(mediumText);
		return size;
	}
	
	public final int getLargeSize() {
		String largeText = getProperty("fontsize3");
		int size = Integer.parseInt(largeText);
		return size;
	}

}
