/*
 * Compiles the edited file on a minimum-priority background thread through MaxdoxCreator, then
 * reports the result in the editor. getInstance builds the thread, gives it the MaxdoxEditor and
 * that editor's XmlEditor, and starts it. Both must be set before compile runs, because compile
 * reads the MIDP version from the editor preferences and writes error text and progress to the
 * editors. When the compile leaves no error text and the run flag is set, it then starts
 * RunMidletThread.
 */
package com.galdador.xmleditor;

import com.galdador.media.MaxdoxCreator;

import java.io.File;

public class CompilationThread extends Thread {
	private String content;
	private String fileName;
	private StringBuffer errors;
	private XmlEditor xmlEditor;
	private MaxdoxEditor maxdoxEditor;
	private boolean runAfterCompile;

	public CompilationThread(String content, String fileName, boolean runAfterCompile) {
		this.content = content;
		this.fileName = fileName;
		this.errors = new StringBuffer();
		this.maxdoxEditor = null;
		this.setPriority(Thread.MIN_PRIORITY);
		this.runAfterCompile = runAfterCompile;
	}

	public void run() {
		compile();
	}

	public void compile() {
		errors = new StringBuffer();
		// Output names replace everything from the last dot, so "game.xml" gives "game.jad" and
		// "game.jar". A name without a dot keeps the whole name, so "game" gives "game.jad".
		String baseName = fileName.lastIndexOf(".")<0?fileName:fileName.substring(0,
				fileName.lastIndexOf("."));
		String jadFile = baseName + ".jad";
		String jarFile = baseName + ".jar";
		String insCrc = fileName;
		MaxdoxCreator mc = new MaxdoxCreator();
		mc.setCompilationThread(this);
		mc.setEditorMode(true);

		// The "midpVersion" preference must hold an integer. Otherwise parseInt throws, and the
		// thread ends before any status or progress reset is shown.
		mc.setMidp(Integer.parseInt(maxdoxEditor.prefs.getProperty("midpVersion")));
		
		
		
		// runMaxdox hands back the error buffer, and an empty buffer means success.
		errors = mc.runMaxdox(mc, fileName, baseName);
		String errorMessage = errors.toString();
		if (errorMessage != null && !errorMessage.equals("")) {
			maxdoxEditor.setErrorText(errorMessage);
		} else {
		
			try {
				// Integer division gives whole kilobytes, so a 3500-byte jar shows "3 kB (3500
				// bytes)".
				int jarSize = (int) new File(jarFile).length();
				maxdoxEditor.setErrorText(fileName + " compiled.\n"
						+ "Jar size "+jarSize/1024 + " kB ("+jarSize+" bytes)."); 
			} catch (Exception e) {
			}
		}
		mc = null;
		xmlEditor.bottomPane.resetProgressBar();
		xmlEditor.bottomPane.setInfoText("Compiled");
		if (runAfterCompile) {
			if(errorMessage != null && !errorMessage.equals("")) {
				return;
			}
			RunMidletThread t = RunMidletThread
					.getInstance(maxdoxEditor);
			t.start();
		}
	}

	public void setMaxdoxEditor(MaxdoxEditor editor) {
		maxdoxEditor = editor;
	}

	public void setXmlEditor(XmlEditor editor) {
		xmlEditor = editor;
	}

	public static CompilationThread getInstance(String content,
			String filename, MaxdoxEditor max,
			boolean runAfterCompile) {
		CompilationThread t = new CompilationThread(content, filename,
				 runAfterCompile);
		t.setMaxdoxEditor(max);
		t.setXmlEditor(max.xmlEditor);
		t.start();
		return t;
	}

	/**
	 * The creator holds this thread through setCompilationThread, so each call here advances the
	 * bottom pane's progress bar.
	 */
	public void updateProgress() {
		xmlEditor.bottomPane.updateProgressBar(null);
	}
}
