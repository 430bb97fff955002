/*
 * Gives the rest of the viewer static access to the editor's main frame and its preferences, and
 * offers one modal file dialog. chooseFile builds a Swing chooser, applies the optional title,
 * button text, directory-only mode and extension filter, then shows it over the main frame and
 * returns the chosen file or null.
 */
package app.game;

import com.galdador.xmleditor.XmlEditor;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public final class Editor {
	private static XmlEditor editor = null;
	private static EditorPreferences preferences = null;
	
	/**
	 * Returns null while no editor is held, so dialogs that use it as parent are shown without an
	 * owner frame.
	 */
	public static JFrame getMainFrame() {
		if (editor != null) {
			return editor.getFrame();
		}
		else return null;
	}
	
	public static EditorPreferences getPreferences() {
		return preferences;
	}
	
	/**
	 * A null startDir falls back to the working directory. A null title or button text keeps the
	 * chooser's default, and a null extensions array leaves every file selectable. Returns null
	 * when the dialog is cancelled or closed.
	 */
	public static File chooseFile(String[] extensions, String startDir, String dialogTitle, String approveText, boolean directoriesOnly) {
		String dir = startDir;
		if (startDir == null) {
			dir = System.getProperty("user.dir");
		}
		JFileChooser fileChooser = new JFileChooser(dir);
		
		if (dialogTitle != null) {
			fileChooser.setDialogTitle(dialogTitle);
		}
		if (approveText != null) {
			fileChooser.setApproveButtonText(approveText);
		}
		if (directoriesOnly) {
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		
		if (extensions != null) { // extension filter
			fileChooser.setFileFilter(new FileFilter() {
				private String[] allowed = null;
				
				{
					allowed = new String[extensions.length];
					allowed = extensions;
				}
				
				public final boolean accept(File f) {
					// Directories and other non-files always pass, so the user can still browse
					// into folders.
					if (!f.isFile()) return true;
					String path = f.getAbsolutePath();
					for (int i = 0; i < allowed.length; i++) {
						// Only the path is lowercased before the compare, so a file named SHOT.PNG
						// matches a png entry.
						if (path.toLowerCase().endsWith("." + allowed[i]))  {
							return true;
						}
					}
					return false;
				}
				
				// Joins the extensions into a label. For png, jpg and gif it yields "png, jpg and
				// gif files", a single png gives "png files", and an empty array gives an empty
				// string.
				public final String getDescription() {
					String titleString = "";
					for (int i = 0; i < allowed.length; i++) {
						titleString += allowed[i].toLowerCase();
						if (i == allowed.length - 1)  {
							titleString += " files";
						}
						else if (i == allowed.length - 2)  {
							titleString += " and ";
						}
						else  {
							titleString += ", ";
						}
					}
					return titleString;
				}
			});
		}
		
		int returnVal = fileChooser.showOpenDialog(getMainFrame());
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile();
		}
		return null;
	}
	
	static {
		// folders, excluding CVS, res and lib
		new FilenameFilter() {
			public final boolean accept(File dir, String name) {
				if (name.equals("CVS") || name.equals("res") || name.equals("lib")) {
					return false;
				}
				else {
					File sub = new File(dir.getAbsolutePath() + File.separatorChar + name);
					if (!sub.isFile()) return true;
					else return false;
				}
			}
		}
		;
		
		// files, excluding CVS, res and lib
		new FilenameFilter() {
			public final boolean accept(File dir, String name) {
				if (name.equals("CVS") || name.equals("res") || name.equals("lib")) {
					return false;
				}
				else {
					File sub = new File(dir.getAbsolutePath() + File.separatorChar + name);
					return sub.isFile();				
				}
			}
		}
		;
	}
	
}
