/*
 * A low-priority background thread launches the toolkit emulator on the .jad descriptor beside the
 * current editor's file and writes the outcome to the editor's error area. getInstance binds the
 * editor before the thread starts. runMidlet reads the editor's fileName, builds the command from
 * the wtk.home preference for Windows (via cmd.exe) or for other systems, and runs it in the
 * file's directory.
 */
package com.galdador.xmleditor;

import com.galdador.installer.RegistryHelper;
import com.galdador.xmleditor.common.EditorContext;

import java.io.File;

public class RunMidletThread extends Thread {
  private String compilationContent=null;
  private String fileName=null;
  private StringBuffer errors=new StringBuffer();
	private XmlEditor xmlEditor;
	private MaxdoxEditor maxdoxEditor=null;
  
	public RunMidletThread() {
		this.setPriority(MIN_PRIORITY);
	}
  
	public void run() {
		runMidlet();
	}
	
	/**
	 * Needs setMaxdoxEditor to have run first, because the file name is read from the editor.
	 */
	public void runMidlet() {

    fileName=maxdoxEditor.fileName;
    
    errors=new StringBuffer();
    
    CommandRunner cmdRunner=new CommandRunner();
		
	boolean windows=false;
    if(System.getProperty("os.name").toLowerCase().startsWith("win"))
		windows=true;
    
    String wtkPath="";
    StringBuffer printout=new StringBuffer();
		
		String args[];
	
	    if(windows) {
			wtkPath=EditorContext.getEditorPreferences().getProperty("wtk.home");
			wtkPath=RegistryHelper.fixToWindowsPath(wtkPath);
			String winargs[]=new String[]{"cmd.exe","/E:1900", "/C",
				wtkPath+"\\bin\\emulatorw.exe","-Xdescriptor",(fileName.lastIndexOf(".")<0?fileName:fileName.substring(0, fileName.lastIndexOf(".")))+".jad"};
			args=winargs;
		} else {
			wtkPath=EditorContext.getEditorPreferences().getProperty("wtk.home");
			String unixargs[] = {wtkPath+"/bin/runmidlet",(fileName.lastIndexOf(".")<0?fileName:fileName.substring(0, fileName.lastIndexOf(".")))+".jad"};
			args=unixargs;
		}
	
	  cmdRunner.run(args,(new File(fileName)).getParentFile());
	
	  // Any error-stream output is shown under a header; otherwise a fixed "Running midlet."
	  // message is shown.
	  if(cmdRunner.getErrorString()!=null&&!"".equals(cmdRunner.getErrorString())) { // there were warnings
		  printout.append("WTK emulator output\n:"+cmdRunner.getErrorString()+"\n");
		  maxdoxEditor.setErrorText(printout.toString());
	  } else {
		  printout.append("Running midlet.");
		  maxdoxEditor.setErrorText(printout.toString());
	  }
	}
	
	public void setMaxdoxEditor(MaxdoxEditor editor) {
		maxdoxEditor=editor;
	}
		
	public static RunMidletThread getInstance(MaxdoxEditor max) {
		RunMidletThread runMidletThread=new RunMidletThread();
		runMidletThread.setMaxdoxEditor(max);
		return runMidletThread;
	}
}
