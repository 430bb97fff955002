/*
 * Parses and verifies document text and turns any errors into one message. It then publishes the
 * outcome to the editor: on errors it sets the error text and marks the viewer's init as failed;
 * otherwise it loads the viewer with the parsed binary, clears the errors, and sets statistics and
 * feature flags. slowValidate runs this on the caller's thread, while getInstance runs it on a new
 * minimum-priority thread recorded in a static volatile field. Only the most recently started
 * background thread may publish, so superseded runs are dropped.
 */
package com.galdador.xmleditor;

import com.galdador.xml.MaxdoxParser;
import com.galdador.xml.MaxdoxStats;
import com.galdador.xmleditor.common.EditorContext;

public class ValidationThread extends Thread {
	
	/**
	 * The latest thread started by getInstance; validate reads it at the end to tell whether a
	 * background run is stale.
	 */
	private static volatile ValidationThread validationThread;
	
    private String validationContent = null;
    private String fileName = null;
    private StringBuffer errors = new StringBuffer();

    private MaxdoxEditor maxdoxEditor = null;

	private java.util.Hashtable removeable;
	private boolean usesPlatformRequest;
	private boolean isNetworking = false;

    /**
     * No content or file is set here, so starting this thread makes validate return at once on the
     * null file name.
     */
    public ValidationThread() {
    	super();
    	this.setPriority(Thread.MIN_PRIORITY);
    }
	
    public ValidationThread(String text, String file) {
    	super(MaxdoxThreadGroup.getInstance(), null, "validationthread");
    	this.validationContent = text;
    	this.fileName = file;
    	this.setPriority(Thread.MIN_PRIORITY);
    }

	public void run()  {
		long time = System.currentTimeMillis();
        this.validate(validationContent, fileName);
        time = System.currentTimeMillis()-time;
	}
	
    /**
     * Returns without touching the editor when the file name is null or empty. Each call replaces
     * the stored content and file and starts a fresh error buffer, so no errors carry over from a
     * previous run.
     */
    public void validate(String content, String file) {
    	long time = System.currentTimeMillis();
    	
    	if (file == null)
        	return;
    	if (file.equals(""))
    		return;
    
    	this.validationContent = content;
    	this.fileName = file;
    	errors = new StringBuffer();

		MaxdoxParser mp = new MaxdoxParser();

		try {
			mp.parseMaxdoxDataModelFromContent(content, file);
			mp.verifyDataModel();		

        } catch (Exception e) {
			// A compiler exception carries several errors, and each is formatted by its runtime
			// type. MaxdoxError is matched by exact class name, so a subclass of it falls through
			// to the later branches.
			if (e instanceof com.galdador.media.CompilerException) {
				com.galdador.media.CompilerException ce = (com.galdador.media.CompilerException)e;
				java.util.Iterator i = ce.getErrors();
				while (i.hasNext()) {
					Object o = i.next();
					if (o.getClass().getName().equals("com.galdador.xml.error.MaxdoxError")) {
						com.galdador.xml.error.MaxdoxError me = (com.galdador.xml.error.MaxdoxError)o;
						String s = me.toString();
    			   		errors.append("Error : "+s+"\n");
					} else if (o instanceof org.xml.sax.SAXParseException) {
						org.xml.sax.SAXParseException saxe = (org.xml.sax.SAXParseException)o;
    			   	   	errors.append("Error during xml validation, line : "+ saxe.getLineNumber()+"\n");
						errors.append(saxe.getMessage()+"\n");
					} else {
						Exception ex = (Exception)o;
						errors.append("Error: ");
						errors.append(ex.toString()+"\n");
					}
				}
			} else if (e instanceof org.xml.sax.SAXParseException) {
				org.xml.sax.SAXParseException saxe = (org.xml.sax.SAXParseException)e;
    			errors.append("Error during xml validation, line : "+ saxe.getLineNumber()+"\n");
				errors.append(saxe.getMessage()+"\n");
			} else if (e instanceof java.io.IOException) {
				java.io.IOException ioe = (java.io.IOException)e;
    			   errors.append("File error.\n");
    				errors.append(ioe.getMessage()+"\n");
        	} else {
        		errors.append(e.toString()+"\n");
        	}
        }
        String errorMessage = errors.toString();

        // A thread started by getInstance pushes nothing once a newer one has replaced it.
        if (Thread.currentThread() == this && validationThread != this)
        	return;
			
        // An empty error text counts as success.
        if (errorMessage != null && !errorMessage.equals("")) {
        	maxdoxEditor.setErrorText(errorMessage);
			if (maxdoxEditor != null && maxdoxEditor.xmlEditor != null && maxdoxEditor.xmlEditor.viewerWindow != null)
				maxdoxEditor.xmlEditor.viewerWindow.initFailed();
		} else {
			if (maxdoxEditor != null && maxdoxEditor.xmlEditor != null && maxdoxEditor.xmlEditor.viewerWindow != null)
				maxdoxEditor.xmlEditor.viewerWindow.initMaxdox(mp.getBinary(), mp.resfiledir);
			maxdoxEditor.setErrorText("");

			MaxdoxStats ms = mp.getStats();
			maxdoxEditor.setStatistics(ms);

			// Stored in fields because setDocumentFlags reads them instead of taking parameters.
			removeable = mp.getRemoveableFeatures();
			usesPlatformRequest = mp.usesPlatformRequest();
			isNetworking = mp.isNetworking();

			setDocumentFlags();
		}
        time = System.currentTimeMillis()-time;
    }

    public void setMaxdoxEditor(MaxdoxEditor editor) {
        this.maxdoxEditor = editor;
    }
    
    public static ValidationThread slowValidate(MaxdoxEditor maxeditor, String text, String filename) {
    	ValidationThread vt = new ValidationThread(text, filename);
   		vt.setMaxdoxEditor(maxeditor);
   		// Calls validate directly on the caller's thread. Because the current thread is not vt,
   		// the staleness check never applies and the results are always published.
   		vt.validate(vt.validationContent, vt.fileName);
   		return(vt);
    }
    
	/**
	 * Each call replaces validationThread before starting the new thread. A thread started earlier
	 * that finishes later then no longer matches and publishes nothing.
	 */
	public static ValidationThread getInstance(MaxdoxEditor maxeditor, String text, String filename) {
		validationThread = new ValidationThread(text, filename);
		validationThread.setMaxdoxEditor(maxeditor);
	    validationThread.start();
		return validationThread;
	}
	
	/**
	 * Enables every feature flag and MIDP 2 by default, then switches off each feature whose class
	 * appears among the removeable keys. For example, keys {"x/MediaApi.class"} call setMMA(false)
	 * and leave the other three flags on. MIDP 1 is chosen only when the document makes no
	 * platform request and the preferences ask for version 1.
	 */
	private void setDocumentFlags() {

		maxdoxEditor.setMMA(true);
		maxdoxEditor.setWMA(true);
		maxdoxEditor.setSamsung(true);
		maxdoxEditor.setBluetooth(true);
		maxdoxEditor.setMIDPVersion(2);
		// Keys are cast to String; a key that matches none of the four class names leaves the
		// flags unchanged.
		java.util.Enumeration features = removeable.keys();

		String flag = null;
		while (features.hasMoreElements()) {
			flag = (String)features.nextElement();
			
			if (flag.equals("x/MediaApi.class"))
        	    maxdoxEditor.setMMA(false);
			else if (flag.equals("x/SMSMessaging.class"))
        	    maxdoxEditor.setWMA(false);
			else if (flag.equals("x/Sam.class"))
        	    maxdoxEditor.setSamsung(false);
			else if (flag.equals("x/BluetoothClient.class")) {
        	    maxdoxEditor.setBluetooth(false);
			}
		}
		if (!usesPlatformRequest && EditorContext.getEditorPreferences().getMidpVersion() == 1) {
			maxdoxEditor.setMIDPVersion(1);
		}
		
		maxdoxEditor.setNetworking(isNetworking);
		
		maxdoxEditor.showDocumentFlags();
	}
}
