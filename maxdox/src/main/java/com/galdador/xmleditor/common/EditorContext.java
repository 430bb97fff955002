/*
 * Static hub that gives the rest of the editor access to the single XmlEditor, its frame, the
 * preferences and the viewer, plus helpers for files, properties, directory listings and file
 * choosers. init must run first to detect the operating system and create preferences, then
 * initXmlEditor to obtain the editor. The menu, error, filename and viewer delegates dereference
 * the stored editor, several of them without a null check. The file helpers mostly print or
 * swallow errors and return empty or null results, while copy reports them as IOException.
 */
package com.galdador.xmleditor.common;

import com.galdador.xmleditor.MaxdoxEditor;
import com.galdador.xmleditor.XmlEditor;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

public class EditorContext {

	private static Log log = null;

	/**
	 * Sets log to a new Log only when the logger class can be loaded through the system class
	 * loader and instantiated. If that fails, log keeps its previous value, which is null until
	 * some call has succeeded.
	 */
	public static Log getLogger() {
		ClassLoader cls = ClassLoader.getSystemClassLoader();
		Object c = null;
		try {
			c = cls.loadClass("org.apache.log4j.Logger").newInstance();
			log = new Log();
		} catch (IllegalAccessException ex) {
		} catch (ClassNotFoundException ex) {
		} catch (InstantiationException ex) {
		}
		return log;
	}
	
	
	/**
	 * Chooser filter that keeps every directory and every file whose path ends with a dot plus one
	 * of the given extensions.
	 */
	static class OpenFileFilter extends FileFilter {
	
		private String[] types = null;
		
		public OpenFileFilter(String[] filetypes) {
			types = new String[filetypes.length];
			types = filetypes;
		}
	
	    public boolean accept(File f) {
	        if (!f.isFile())
	        	return true; // show subdirectories
	        
			String p = f.getAbsolutePath();

	        for (int i=0; i<types.length; i++) {
	        	// Only the path is lowercased, so extensions must be given in lowercase: "xml"
	        	// accepts "A.XML", but "XML" matches nothing.
	        	if (p.toLowerCase().endsWith("."+types[i]))
	        		return true;
	        }
	        
	        return false;
	    }
	
	    /**
	     * Joins the extensions with commas, puts "and" before the last one, then adds " files".
	     * {"xml","txt","java"} gives "xml, txt and java files", {"xml"} gives "xml files", and an
	     * empty array gives an empty string.
	     */
	    public String getDescription() {
	    		String description = "";
	    		for (int i=0; i<types.length; i++) {
	    			description += types[i].toLowerCase();
	    			if (i == types.length-1)
	    				description += " files";
	    			else if (i == types.length-2)
	    				description += " and ";
	    			else
	    				description += ", ";
	    		}
	        return description;
	   }
	}

		/**
		 * Returns null before initXmlEditor has run.
		 */
		public static String getXML() {
			if (getXmlEditor_DO_NOT_USE() != null)
				return getXmlEditor_DO_NOT_USE().getXML();
			return null;
		}
		
		/**
		 * Does nothing before initXmlEditor has run.
		 */
		public static void setXML(String s) {
			if (getXmlEditor_DO_NOT_USE() != null)
				getXmlEditor_DO_NOT_USE().setXML(s);
		}

	/**
	 * These menu helpers forward to the stored editor, so initXmlEditor must have run first.
	 */
	public static JMenuItem addFileMenu(ActionListener lis, String cmd, String name) {
		return xmlEditor.addFileMenu(lis, cmd, name);
	}
	
	public static JMenuItem addEditMenu(ActionListener lis, String cmd, String name) {
		return xmlEditor.addEditMenu(lis, cmd, name);
	}

	public static JMenuItem addHelpMenu(ActionListener lis, String cmd, String name) {
		return xmlEditor.addHelpMenu(lis, cmd, name);
	}
	
	public static JMenu addNewMenu(String name) {
		return xmlEditor.addNewMenu(name);
	}
	
	public static JMenuItem addItemToMenu(JMenu m, ActionListener lis, String cmd, String name) {
		return xmlEditor.addItemToMenu(m, lis, cmd, name);
	}
	

	private static XmlEditor xmlEditor = null;
    private static EditorPreferences preferences = null;
    
    private static javax.swing.JFrame frame;

	/**
	 * Stays UNKNOWN until init runs; init then always picks one of the other three values.
	 */
	private static int os = 0;
	public final static int UNKNOWN	= 0;
	public final static int OSX		= 1;
	public final static int LINUX	= 2;
	public final static int WINDOWS	= 3;

    /**
     * "mac" is tested before "win", so a name containing both maps to OSX. Any name containing
     * neither maps to LINUX, not only Linux itself. Preferences are created only on the first
     * call.
     */
    public static void init() {
		String o = System.getProperty("os.name").toLowerCase();
		if (o.indexOf("mac") > -1)
			os = OSX;
		else if (o.indexOf("win") > -1)
			os = WINDOWS;
		else
			os = LINUX;
			
       ImageFactory.getInstance();
       if (preferences == null)
           preferences = new EditorPreferences();
    }

    public static XmlEditor getXmlEditor_DO_NOT_USE() {
        return xmlEditor;
    }

	public static javax.swing.JFrame getFrame() {
		if (xmlEditor != null)
			return xmlEditor.getFrame();
		return null;
	}

    /**
     * Must follow init. getFrame asks the editor again instead of reading the frame cached here.
     */
    public static void initXmlEditor() {
        xmlEditor = XmlEditor.getInstance();
        frame = xmlEditor.getFrame();
    }

    public static EditorPreferences getEditorPreferences() {
    	return preferences;
    }

	/**
	 * Needs initXmlEditor to have run; does nothing while the editor has no MaxdoxEditor.
	 */
	public static void errorOutput(String error) {
		MaxdoxEditor ed = xmlEditor.getEditor();
		if (ed != null)
			ed.setErrorText(error);
	}
	
	public static void appendError(String error) {
		MaxdoxEditor ed = xmlEditor.getEditor();
		if (ed != null)
			ed.appendError(error);
	}

	public static String getFilename() {
		return xmlEditor.getFilename();
	}

	/**
	 * Saves first and stops if the file still has no name afterwards, so compile runs only for a
	 * named file.
	 */
	public static void compile() {
		if (xmlEditor == null)
			return;
		xmlEditor.saveFile();
		if (xmlEditor.getFilename() == null)
			return;
		xmlEditor.compile(false);
	}


    /**
     * Reads UTF-8 text line by line and ends each line with "\n", so "\r\n" endings become "\n"
     * and any non-empty result ends in a newline. On failure it prints a message and returns
     * whatever was read so far, which may be an empty string.
     */
    public static String openFile(String fileName) {
        StringBuffer text = new StringBuffer();
        String textStr = "";
        String line = "";
        
        BufferedReader in = null;
        try {
            InputStreamReader fis = new InputStreamReader(new FileInputStream(fileName), "utf-8");
            in = new BufferedReader(fis);
            while ((line = in.readLine()) != null) {
                text.append(line+"\n");
            }
            // The finally block closes the reader again; closing a reader that is already closed
            // has no effect.
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            System.out.println("Nofile to open: " + fileName);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ;
                }
            }
        }

        return text.toString();
    }

    /**
     * The result of delete is ignored, so a file that is missing or cannot be deleted passes
     * silently.
     */
    public static void deleteFile(String fileName) {
		File f = new File(fileName);
		f.delete();
    }
    
    /**
     * Returns null when the file cannot be opened or parsed. Once the stream is opened, it is
     * closed in either case.
     */
    public static java.util.Properties openProperty(String fileName) {
        try {
        	java.util.Properties p = new java.util.Properties();
            File f = new File(fileName);
		    FileInputStream fin = new FileInputStream(f);
		    try {
		        p.load(fin);
		    } finally {
		        try {
		            fin.close();
		        } catch (IOException e) {
		            ;
		        }
		    }
			return p;
        } catch (Exception e) {
            System.out.println("No properties file to open: " + fileName);
        }
        return null;
    }

	public static int getOs() {
		return os;
	}

    /**
     * Centers the window within the screen bounds' width and height: an 800x600 window on a
     * 1920x1080 screen goes to (560, 240).
     */
    public static void centerWindow(java.awt.Window w) {
        java.awt.Rectangle r = w.getGraphicsConfiguration().getBounds();
        w.setLocation((int)(r.getWidth()/2.0) - (w.getWidth())/2, (int)(r.getHeight()/2.0) - (w.getHeight())/2);
    }

    /**
     * Both filters skip entries with any of the three excluded names. dirfilter keeps everything
     * that is not a regular file; filefilter keeps only regular files.
     */
    private static FilenameFilter dirfilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            if (name.equals("CVS") || name.equals("res") || name.equals("lib"))
                return false;
            File f = new File(dir.getAbsolutePath() + java.io.File.separatorChar + name);
            if (f.isFile())
                return false;
            return true;
        }
    };
    
    private static FilenameFilter filefilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            if (name.equals("CVS") || name.equals("res") || name.equals("lib"))
                return false;
            File f = new File(dir.getAbsolutePath() + java.io.File.separatorChar + name);
            if (f.isFile())
                return true;
            return false;
        }
    };

    /**
     * If the directory is missing or cannot be listed, list returns null and the result is an
     * empty list. Names come back in natural String order.
     */
    public static ArrayList fileList(String dirName) {
        ArrayList al = new ArrayList();
        File dir = new File(dirName);
        String[] children = dir.list(filefilter);
        if (children != null) {
            for (int i=0; i<children.length; i++) {
                al.add(children[i]);
            }
        }
        Collections.sort(al);
        return al;
    }

    public static ArrayList dirList(String dirName) {
        ArrayList al = new ArrayList();
        File dir = new File(dirName);
        String[] children = dir.list(dirfilter);
        if (children != null) {
            for (int i=0; i<children.length; i++) {
                al.add(children[i]);
            }
        }
        Collections.sort(al);
        return al;
	}
	
	public static File openFileChooser(String[] filetypes, String directory) {
		return openFileChooser(filetypes, directory, null, null, false);
	}
	
	/**
	 * A null directory opens the chooser in the working directory. Cancelling or closing the
	 * dialog returns null.
	 */
	public static File openFileChooser(String[] filetypes, String directory, String title, String approveButton, boolean directoriesOnly) {
		String dir = directory;
		if (dir == null)
			dir = System.getProperty("user.dir");
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(dir);
		if (title != null)
			chooser.setDialogTitle(title);
		if (approveButton != null)
			chooser.setApproveButtonText(approveButton);
		if (directoriesOnly)
			chooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
		
		if (filetypes != null) {
	        OpenFileFilter filter = new OpenFileFilter(filetypes);
	        chooser.setFileFilter(filter);
	    }
        int returnVal = chooser.showOpenDialog(EditorContext.getFrame());
        if(returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
		return null;
	}
	
    
    /**
     * Checks that the source is a readable file and that the destination's parent directory exists
     * and is writable, then copies in 1024-byte chunks and replaces any existing destination. Both
     * streams are closed in finally, and errors on close are ignored.
     */
    public static void copy(String source_name, String dest_name) throws IOException {
        File source_file      = new File(source_name);
        File destination_file = new File(dest_name);

        FileInputStream source = null;
        FileOutputStream destination = null;
        byte[] buffer;
        int bytes_read;
        try {
            if (!source_file.exists() || !source_file.isFile())
                throw new IOException("FileCopy: " + "no such source file: "
                        + source_name);
            if (!source_file.canRead())
                throw new IOException("FileCopy: " + "source file is "
                        + "unreadable: " + source_name);
            File parentdir = parent(destination_file);
            if (!parentdir.exists())
                throw new IOException("FileCopy: "
                        + "destination directory doesn't exist: " + dest_name);
            if (!parentdir.canWrite())
                throw new IOException("FileCopy: "
                        + "destination directory is unwriteable: " + dest_name);
            source = new FileInputStream(source_file);
            destination = new FileOutputStream(destination_file);
            buffer = new byte[1024];
            while (true) {
                bytes_read = source.read(buffer);
                if (bytes_read == -1)
                    break;
                destination.write(buffer, 0, bytes_read);
            }
        } finally {
            if (source != null)
                try {
                    source.close();
                } catch (IOException e) {
                    ;
                }
            if (destination != null)
                try {
                    destination.close();
                } catch (IOException e) {
                    ;
                }
        }
    }

    /**
     * Finds the directory used for the writability check. A name with no parent maps to the root
     * for an absolute path and otherwise to the working directory, so "out.txt" gives user.dir.
     */
    private static File parent(File f) {
        String dirname = f.getParent();
        if (dirname == null) {
            if (f.isAbsolute())
                return new File(File.separator);
            else
                return new File(System.getProperty("user.dir"));
        }
        return new File(dirname);
    }
    
	/**
	 * Requires the editor to be initialized; the viewer helpers below instead return silently when
	 * it is not.
	 */
	public static com.galdador.xmleditor.viewer.ViewerWindow getViewer() {
		return EditorContext.getXmlEditor_DO_NOT_USE().viewerWindow;
	}
	
	public static void showViewer() {
		if (EditorContext.getXmlEditor_DO_NOT_USE() == null)
			return;
		EditorContext.getXmlEditor_DO_NOT_USE().viewerWindow.setVisible(true);
	}

	public static void hideViewer() {
		if (EditorContext.getXmlEditor_DO_NOT_USE() == null)
			return;
		EditorContext.getXmlEditor_DO_NOT_USE().viewerWindow.hideViewer();
	}
	
	public static void setViewerPage(int p) {
		if (EditorContext.getXmlEditor_DO_NOT_USE() == null)
			return;
		EditorContext.getXmlEditor_DO_NOT_USE().viewerWindow.getDeviceHandler().setPage(p);
	}

	/**
	 * Re-runs validation through slowValidateMaxdoxContent when a document editor exists; the
	 * XmlEditor itself must already be initialized.
	 */
	public static void refreshViewer() {
		MaxdoxEditor ed = EditorContext.getXmlEditor_DO_NOT_USE().getEditor();
		if (ed != null)
			ed.slowValidateMaxdoxContent();
	}
}
