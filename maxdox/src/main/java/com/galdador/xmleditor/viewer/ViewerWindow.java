/*
 * A single dialog window that hosts the viewer canvas, an optional toolbar, a Viewer/Splash tab
 * pair and an EmulatorUI panel, laid out in rows with GridBagLayout. The constructor loads fonts
 * and the screen size from the editor preferences, or uses fixed defaults when there are none, and
 * writes the fonts to Environment. It then builds the canvas, creates a DeviceHandler and gives it
 * to the canvas. A Swing Timer repaints the canvas every few milliseconds while the window is
 * visible, and in applet mode even when it is not. initMaxdox passes document bytes to the
 * handler, and prefsChanged applies new delay, size and font preferences.
 */
package com.galdador.xmleditor.viewer;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.EditorPreferences;
import com.galdador.xmleditor.common.PrefsListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import registry.Environment;

public class ViewerWindow extends JDialog implements PrefsListener {
	
	DeviceHandler dh = null;
	ViewerCanvas canvas = null;
	Timer repainttimer = null;
	
	int delay = 30;
	
	private boolean showSplash = false;
	private JPanel panelToolbar = new JPanel();
	private JPanel panelView = new JPanel();
	private JPanel panelSplash = new JPanel();
	
	private JTabbedPane tabpane = new JTabbedPane(JTabbedPane.BOTTOM);
	
	/**
	 * The only instance, created on the first call to getInstance.
	 */
	private static ViewerWindow viewerWindow = null;
	
	private EmulatorUI emulatorUI;
	
	int pageNumber = 1;
	
	public static void main(String[] args) throws Exception{
	}
	
	public DeviceHandler getDeviceHandler() {
		return dh;
	}
	
	/**
	 * Creates the window on the first call and registers it for preference changes; a failure to
	 * register is ignored, so the window still works without preferences.
	 */
	public static ViewerWindow getInstance() {
		if(viewerWindow == null) {
			viewerWindow = new ViewerWindow();
			try {
				EditorContext.getEditorPreferences().addPrefsListener(viewerWindow);
			} catch(Exception e) {
				//ignore
			}
		} 
		return viewerWindow;
	}
	
	private ViewerWindow() {
		super(EditorContext.getFrame());
		
		int delay = 30;
        ActionListener taskPerformer = new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                	// Each timer tick repaints the canvas only while the dialog is visible or the
                	// viewer runs as an applet.
                	if(isVisible() || Environment.applet)
                		canvas.repaint();
                	
                }
         };
        // Closing the dialog stops MIDI playback through the media Manager.
        super.addWindowListener(new WindowAdapter(){                           
            public void windowClosing(WindowEvent e) {
    	        Manager.stopMidi();
            }
         });
	    repainttimer = new Timer(delay, taskPerformer);
	    repainttimer.start();
	    
	    EditorPreferences prefs = EditorContext.getEditorPreferences();
	    // Without preferences the viewer uses fixed font defaults: monospaced.plain at sizes 14,
	    // 12 and 10.
	    if(prefs!=null) {
			Environment.viewerfont = prefs.getViewerFontName();
			Environment.largesize = prefs.getViewerFontLargeSize();
			Environment.mediumsize = prefs.getViewerFontMediumSize();
			Environment.smallsize = prefs.getViewerFontSmallSize();
	    } else {
	    	Environment.viewerfont = "monospaced.plain";
	    	Environment.largesize = 14;
	    	Environment.mediumsize = 12;
	    	Environment.smallsize = 10;
	    }
	    
        
        
        javax.swing.border.Border border = new javax.swing.border.EmptyBorder(new Insets(1, 1, 1, 1));
        panelView.setBorder(border);
        panelSplash.setBorder(border);
        
        this.setTitle("Maxdox Viewer");
        
        String screensize = "176x208 (series 60)";
        if(prefs!=null)
        	screensize = prefs.getScreenSize();
        // Parsed with the same "WxH label" format as the toolbar: "176x208 (series 60)" yields a
        // 176 by 208 canvas.
        String w = screensize.substring(0,screensize.indexOf("x"));
		String h = screensize.substring(screensize.indexOf("x")+1, screensize.indexOf(" "));
		
		int width = Integer.parseInt(w);
		int height = Integer.parseInt(h);
        canvas = new ViewerCanvas(width, height);

        
        
        getContentPane().setLayout(new GridBagLayout());
    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 10.0;
        gridBagConstraints.weighty = 10.0;
        GridBagConstraints viewConstraints = gridBagConstraints;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        
        panelView.add(canvas, gridBagConstraints);
        
        
        tabpane.addTab("Viewer", null, panelView, "View publication");
       
        tabpane.addTab("Splash", null, panelSplash, "View splash screen");
        
        // Moves the canvas into the panel of the newly selected tab
        tabpane.addChangeListener(  new ChangeListener() {
			          public void stateChanged(ChangeEvent e) {
			        	  if(!showSplash) {
			        		  showSplash = true;
			        	      panelSplash.removeAll();
			        	      panelSplash.add(canvas);
			        	      tabpane.repaint();
			        	  } else {
			        		  showSplash = false;
			        		  panelView.removeAll();
			        		  panelView.add(canvas);
			        		  tabpane.repaint();
			        	  }
			        	  canvas.setSplash(showSplash);
			          }
	    } );
        
        getContentPane().setLayout(new GridBagLayout());
    	gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        GridBagConstraints toolbarConstraints = gridBagConstraints;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        
        
        // Our own viewer toolbar
        if (!Environment.applet || Environment.toolbarMute.equals("on")){
        	ViewerToolbar toolbar = new ViewerToolbar();
        	panelToolbar.add(toolbar);
        	getContentPane().add(panelToolbar, gridBagConstraints);
        }
        
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        GridBagConstraints tabConstraints = gridBagConstraints;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // The tabs go in row 1, below the toolbar in row 0, and the EmulatorUI goes in row 2.
        getContentPane().add(tabpane, gridBagConstraints);
        
        
        emulatorUI = new EmulatorUI();
        gridBagConstraints = new GridBagConstraints(); 
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        GridBagConstraints emulatorConstraints = gridBagConstraints;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        
        getContentPane().add(emulatorUI, gridBagConstraints);
        
        canvas.setVisible(true);
        this.pack();
        
        // The handler is created after pack, so the canvas draws nothing until this line has run.
        dh = new DeviceHandler();
        canvas.setDeviceHandler(dh);
        setResizable(false);
        
	}
    
    public void setPaintDelay(int millis) {
    	repainttimer.setDelay(millis);
    }
    
    /**
     * Hiding by either method stops MIDI first, so sound does not keep playing while the window is
     * closed.
     */
    public void toggleShow(){
    	if(isVisible()) {
    		Manager.stopMidi();
    		this.setVisible(false);
    	} else
    		this.setVisible(true);
    }
    
    public void hideViewer(){
    	Manager.stopMidi();
    	this.setVisible(false);
    }
    
    public void initFailed(){
    	dh.initFailed();
    }
    
    public void stopMidi(){
    	dh.stopMidi();
    }
    
    public void resetPage(){
    	dh.resetPage();
    }
    
    /**
     * Returns without loading when either argument is null, or when the window is hidden and this
     * is not an applet. If the lcdui Graphics has no AWT graphics yet, a Graphics from a 20x20
     * scratch image is attached before the document is passed to the handler and marked
     * initialized.
     */
    public void initMaxdox(byte[] bytes, String maxdoxpath){
    	if(bytes==null){
    		return;
    	}
    	if(maxdoxpath==null){
    		return;
    	}
    	if(!this.isVisible() && !Environment.applet){
    		return;
    	}
    	if (!Graphics.getGraphics().hasAWTGraphics()) {
    		BufferedImage buh = new BufferedImage(20,20,BufferedImage.TYPE_INT_RGB);
    		Graphics.getGraphics().setGraphics(buh.createGraphics());
    	}
    	
		dh.initDocument(bytes, maxdoxpath);
		dh.setInitialized(true);	    	
	}
    
    /**
     * All steps share one try block, so a missing or non-numeric paintdelay, or a malformed
     * screensize, stops everything after it; for example, a bad delay means the size and fonts are
     * not applied. Exceptions are discarded.
     */
    public void prefsChanged(EditorPreferences prefs) {
    	String delay = prefs.getProperty("paintdelay");
    	try {
    		this.setPaintDelay(Integer.valueOf(delay).intValue());
    		String scrsize = prefs.getProperty("screensize");
    		String w = scrsize.substring(0,scrsize.indexOf("x"));
			String h = scrsize.substring(scrsize.indexOf("x")+1, scrsize.indexOf(" "));
			
			int width = Integer.parseInt(w);
			int height = Integer.parseInt(h);
			Environment.viewerfont = prefs.getViewerFontName();
			Environment.largesize = prefs.getViewerFontLargeSize();
			Environment.mediumsize = prefs.getViewerFontMediumSize();
			Environment.smallsize = prefs.getViewerFontSmallSize();
    		canvas.setScreenSize(width,height);
          	pack();
    	} catch (Exception e) {
    	}
    }
    
    public ViewerCanvas getCanvas(){
    	return canvas;
    }
    
    public void hideNumPad(){
    	emulatorUI.getNumPad().setVisible(false);
    }
    
    public void hideKeypad(){
    	emulatorUI.setVisible(false);
    }

}
