package com.galdador.xmleditor.plugin;

import com.galdador.xmleditor.BrowserWindowOpener;
import com.galdador.xmleditor.common.EditorContext;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Dynamic Library, it allows to be reachable inside the extendss Class
 */

public class PluginContext {

  /**
   * returns true, if maxdox is currently running under linux
   */
  public static boolean isLinux() {
    if ( EditorContext.getOs() == 2) { return true; }
    return false;
  }


  /**
   * loads the given Library File (pylib/..) and returns as String
   * @param name  just given the Filename. No Path
   */
  public static String loadLibraryFile(String name) {
    name = System.getProperty("user.dir")+File.separatorChar+"pylib"+File.separatorChar+name;
    String data = EditorContext.openFile(name);
    return data;
  }


  /**
   * returns true, if maxdox is currently running under mac
   */
  public static boolean isMac() {
    if ( EditorContext.getOs() == 1) { return true; }
    return false;
  }


  /**
   * returns true, if maxdox is currently running under Windows
   */
  public static boolean isWindows() {
    if ( EditorContext.getOs() == 3) { return true; }
    return false;
  }


  /**
   * shows the Viewer
   */
  public static void showViewer() {
    EditorContext.showViewer();
  }

  /**
   * sets the viewer's currently visible page
   */
  public static void setViewerPage(int page) {
    EditorContext.setViewerPage(page);
  }


  /**
   * hides the Viewer
   */
  public static void hideViewer() {
    EditorContext.hideViewer();
  }

  /**
   * returns the current opened project file
   */
  public static String getProjectFile() {
    if ( EditorContext.getFilename() == null ) { return null; }
    return (new File(EditorContext.getFilename()).getName());
  }


  /**
   * Outputs the given Message to the Error Window.
   */
  public static void setError(String message) {
    EditorContext.errorOutput(message);
  }


  /**
   * Appends the given Message to the Error Window.
   */
    public static void appendError(String message) {
	EditorContext.appendError(message);
    }

  
  public static String getJarName() {
    if ( EditorContext.getFilename() == null ) { return null; }
    String m = new File(EditorContext.getFilename()).getPath();
    m = m.substring(0,m.length()-4);
    m += ".jar";
    return  m;
  }


  public static String getJadName() {
    if ( EditorContext.getFilename() == null ) { return null; }
    String m = new File(EditorContext.getFilename()).getPath();
    m = m.substring(0,m.length()-4);
    m += ".jad";
    return m;
  }


  public static void compile() {
    EditorContext.compile();
  }


  public static void openBrowser(String URL) {
    BrowserWindowOpener b = new BrowserWindowOpener();
    b.showInBrowser(URL,EditorContext.getFrame());
  }
  
  public static ActionListener loadLibrary(String lib, String classname) {
		
    URL[] urls = null;
    /*
     * just one possible URL
     */
    ActionListener myObj = null; // Object to be returned
    try {
      File dir  = new File(System.getProperty("user.dir")+File.separator+"lib"+File.separator+lib); 
      URL url = dir.toURL();
      urls = new URL[]{url};
    } catch (MalformedURLException e) {}
    
    try {
      URLClassLoader cl = new URLClassLoader(urls);
      Class cls= cl.loadClass(classname);
      myObj =  (ActionListener) cls.newInstance();
    } catch (IllegalAccessException e) {
    } catch (InstantiationException e) {
    } catch (ClassNotFoundException e) {
    }
    return myObj;
  }
	


  /**
   *  gets the complete XML-document as String and returns it.
   */
  public static String getXML() {
    return EditorContext.getXML();
  }


  /**
   *  Stores the given XML into the Edit Document/
   *
   *  This is only useful to load new XML-Doucments from external projects. Do not override the original doucment.
   */
  public static void setXML(String s) {
    EditorContext.setXML(s);
  }


    public static void execute(String cmd) {
	String url ="";
	Component frame = EditorContext.getFrame();
			String command = cmd;

			String os = System.getProperty("os.name").toLowerCase();
			Runtime rt = Runtime.getRuntime();

	        StringTokenizer tokens = new StringTokenizer(command, " ");
			int tokenCount = tokens.countTokens();

			String cmdarray[] = new String[3];
			cmdarray[2] = command;
			try {	  
				if (os.indexOf("win") >= 0) { // windows port
					cmdarray[0] = "cmd.exe";
					cmdarray[1] = "/C";
					String message="";
					for (int v = 0; v < cmdarray.length; v++) {
						message = message + cmdarray[v];
					}
					System.out.println("cmd win:"+message);
					Process proc = rt.exec(cmdarray);
				} else if (os.indexOf("mac") >= 0) { // mac port
					Process proc = rt.exec(command);
				} else { // assuming UNIX Port
					cmdarray[0] = "sh";
					cmdarray[1] = "-c";
					String message="";
					for (int v = 0; v < cmdarray.length; v++) {
						message = message + cmdarray[v];
					}
					System.out.println("cmd linux:"+message);
					Process proc = rt.exec(cmdarray);
				}
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(frame,"\n\n The system failed to invoke your command: \n\n "+cmd+"\n\n",("Command Error"),JOptionPane.WARNING_MESSAGE);
			}

	}
	public static void showDialog(String message) {
		JOptionPane.showMessageDialog(null, message);
	}


}
