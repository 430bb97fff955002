package com.galdador.xmleditor.viewer;

import com.galdador.j2me.media.Context;
import com.galdador.j2me.media.MediaCanvas;
import com.galdador.j2me.media.document.DocumentManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

import registry.Environment;

import x.Reader;

/**
 * 
 * 	@desc: Handles the mobeta and handles the document.
 */ 

public class DeviceHandler extends MediaCanvas {

	Reader r = null;
	String rootpath = "";
	DocumentManager doc = DocumentManager.getDocumentManager();
	private boolean painting = false; // thread avoiding
	
	byte[] binarydocument = null;
	int currentPage = 0;
	private boolean showSplash = false; // should the next painting occur the splash or document/
	
	//INIT 
	boolean initialized = false;
	
	public Graphics graphics = null;
	
	
	public DeviceHandler() {
		super();
	}
	
	/**
	 * 
	 *@desc tells if splash should be procceeding
	 */ 
	public void setSplash(boolean sp) {
		this.showSplash = sp;
		
		if (sp) {
			if (Context.getContext().canvas != null) {
				Context.getContext().canvas.setLoaderCanvas();
			}
		}
	}
	
	/**
	 * 
	 *@desc check if the splash is procceeding
	 */ 
	public boolean isSplashShowing() {
		return showSplash;
	}
	
	
	
	/**
	 *@desc: initialize the document for reading. The document set as array of bytes.
	 */
	private boolean initializing = false;
	public synchronized void initDocument(byte[] b, String basepath) {
		initializing = true;
		
		Context.getContext().stop();
		Context.forceFullScreenMode();
		
		setRootPath(basepath);
		binarydocument = b;
		
		if (Context.canvas != null)
			Context.canvas.pageaction = null;
		
		doc = DocumentManager.getDocumentManager();
		DocumentManager.getDocumentManager().getCurrentPage();
			
		r = new Reader(b);
		doc.pages= new Vector();
		doc.chapters = new Vector();
		doc.chapter_info = new Vector();
		
		if (Context.canvas != null)
			Context.canvas.pageaction = null;
		doc.defaultScreenPage = null;
		doc.indexPage = null;
		doc.screenPage = null;
		doc.screenpageinit = false;
		
		Context.imagePool = new Hashtable();
		
		r.running = false;
		r.initComp();
		
		runMaxdox();
		
		r.running = false;
		
		initializing = false;
	}
	
	/**
	 * 
	 *@desc Sets the status of initialization as false.
	 */
	public void initFailed() {
		initialized = false;
	}
	
	/**
	 *@desc: blinking row. appearance.
	 */
	int blinker = 0;
	
	/**
	 * @desc: overloading the paint. because the mobeta uses the graphic of mobeta.
	 */
	public void paint(java.awt.Graphics g) {
		synchronizedpaint(g);
	}
	
	/**
	 * @desc: framework painting handler. Checks the available conditions, adjust the background etc. calls to document paint implementation
	 */
	public synchronized void synchronizedpaint(java.awt.Graphics g) {
		
		Rectangle r = g.getClipBounds();
		if (r == null)
			return;
		
		if (initializing) {
			// keep gray
			g.setColor(Color.gray);
			g.fillRect((int)r.getX(),(int)r.getY(), (int)r.getWidth(), (int)r.getHeight());
			return;
		}
		
		
		if (binarydocument != null)
			if (doc.getPageNumber() > doc.pages.size())
				doc.gotoPage(0);
			
		
		painting = true;    
		graphics = Graphics.getGraphics();
		graphics.setGraphics(g);
		
		if (binarydocument != null && initialized) {
			if (graphics != null) {
				//CALL YOUR CANVAS LIBRARY TO PAINT
				Context.getContext().canvas.showLoaderCanvas = showSplash;
				if (showSplash) {
					Context.getContext().canvas.bar.firsttime = true;
					Context.getContext().canvas.bar.value = 12;
					Context.getContext().canvas.setLoaderCanvas();
					Context.getContext().canvas.paintLoader(graphics);
				}
				else {
					Context.getContext().canvas.showLoaderCanvas = false;
					Context.getContext().canvas.showTestLoaderCanvas = false;
					Context.getContext().canvas.paint(graphics);
				}
			}
			
			painting = false;
			return;
		}
		
		g.setColor(Color.gray);
		g.fillRect((int)r.getX(),(int)r.getY(), (int)r.getWidth(), (int)r.getHeight());
		
		g.setColor(Color.white);
		if ((blinker++/20)%2==1)
			g.drawString("Invalid Maxdox Document",5,20);
		
		painting = false;
	}
	
    
	private synchronized void runMaxdox() {
	    r.running = false;
        r.run();
    }
    
	/**
	 *@desc: set the given page as active page. before action, checking the validity of the request.
	 *@param: Page to set as active 
	 */
    public void setPage(int p) {
        if (p < 0)
            p = 1;
        
        if (this.getTotalPages() < p)
            p = 1;
        
        // The viewer loads a document only while it is shown: until then there is no page.
        if (DocumentManager.getDocumentManager().getCurrentPage() == null)
            return;
        DocumentManager.getDocumentManager().getCurrentPage().showCallout(false);
        DocumentManager.getDocumentManager().gotoPage(p);
    }

    
    /**
     *
     * @desc set the root path where are all images located.
     *@param: root path
     */ 
	public void setRootPath(String rootpath) {
	     this.rootpath =  rootpath;
	     Environment.rootpath = rootpath;
	}
	
	
	/**
	 * @desc: tries to refresh the document. returns the state of attempting
	 */
	public boolean reInit() {
		if (binarydocument == null)
			return false;
		
		
		initDocument(binarydocument, rootpath);
		return true;
	}
    
    
	/**
	 *@desc: given the active document totalpages form page buffer */
    public int getTotalPages() {
    	return doc.getPages();
    }
	
    /**
     * @desc: reseting all doc, repaint on first page
     */
    public void reset() {
    	r = null;
    	doc = null;
    	Manager.stopMidi();
    	r = new Reader();
        doc = DocumentManager.getDocumentManager();
        if (binarydocument != null)
        	DocumentManager.readMaxdox(binarydocument);
        DocumentManager.getDocumentManager().gotoPage(0);
    }
	
    
	/**
	 * @desc: reseting pages, repaint on first page 
	 */
    public void resetPage() {
    	Manager.stopMidi();
    	DocumentManager.getDocumentManager().gotoPage(0);
    }


    
	/**
	 * @desc: stoping the midi file
	 */
	public void stopMidi() {
		Manager.stopMidi();
	}

	public void setInitialized(boolean init) {
		initializing = false;
		initialized = init;
	}
	
}
