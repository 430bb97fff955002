/*
 * A Swing panel that shows the viewer's screen by drawing each frame into an off-screen image of
 * the configured screen size and then copying that image to the panel. It keeps two images of that
 * size, one for the normal view and one for the splash screen, and DeviceHandler.isSplashShowing()
 * decides which one is used. The screen size is written to Environment's static fields, and
 * painting reads its clip and draw size from there. Until setDeviceHandler is called, paint draws
 * nothing and getScreenshot returns null.
 */
package com.galdador.xmleditor.viewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import registry.Environment;

public class ViewerCanvas extends JPanel {

	DeviceHandler dh;
	Dimension mysize = null;
	/**
	 * Used as both the current and the maximum size, so layouts can stretch the panel while the
	 * preferred and minimum sizes stay pinned to the screen size.
	 */
	Dimension maxsize = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	BufferedImage buffer = null;
	BufferedImage splash = null;
	
	
	public ViewerCanvas() {
		// Defaults to a 176x208 screen, the same size ViewerWindow falls back to.
		init(176,208);
	}
	public ViewerCanvas(int width, int height) {
		init(width, height);
	}
	
	
	private void init(int width, int height) {
		javax.swing.border.Border border = new javax.swing.border.EmptyBorder(new Insets(1, 1, 1, 1));
        this.setBorder(border);
        
        mysize = new Dimension(width, height);
        this.setSize(maxsize);
        this.setPreferredSize(mysize);
        this.setMaximumSize(maxsize);
        this.setMinimumSize(mysize);
        this.setDoubleBuffered(true);   
        dh = null;
        
        // Publishes this canvas and its screen size globally; paint and getScreenshot read width
        // and height from these fields, not from mysize.
        Environment.viewercanvas = this;
        
        Environment.screenwidth = mysize.width;
        Environment.screenheight = mysize.height;
        
        // Fresh images are made for the new size, so earlier frame content is dropped;
        // TYPE_INT_RGB has no alpha channel.
        buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        splash = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}
	
	/**
	 * Repeats init's sizing steps without the border, then calls reInit; a DeviceHandler must
	 * already be set because dh is used without a null check.
	 */
	public void setScreenSize(int width, int height) {
		
		 mysize = new Dimension(width, height);
	     this.setSize(maxsize);
	     this.setPreferredSize(mysize);
	     this.setMaximumSize(maxsize);
	     this.setMinimumSize(mysize);
	     this.setDoubleBuffered(true);       
	        
	     Environment.viewercanvas = this;
	     
	     Environment.screenwidth = mysize.width;
	     Environment.screenheight = mysize.height;
	     
	     buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	     splash = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	    
	     if(!dh.reInit()){
	    	 return;
	     }
	     
	}
	
	public void setSplash(boolean sp) {
		if(dh!=null){
			dh.setSplash(sp);
		}
	}
	
	
    public void paint(Graphics g) {
    		if(dh==null)
    			return;
    		
    		Graphics g2 = null;
    		
        	// The splash state picks which off-screen image receives this frame and which one is
        	// then copied to the panel.
        	if(dh.isSplashShowing()) {
        		g2  = splash.createGraphics();
        	} else {
        		g2  = buffer.createGraphics();
        	}
    	    // Limits drawing to the screen area so the handler cannot draw outside the image's
    	    // used region.
    	    g2.setClip(0,0,Environment.screenwidth, Environment.screenheight);
    	    dh.paint(g2);
    	    g2.dispose();
    	    if(dh.isSplashShowing()) {
    	    	g.drawImage(splash,0,0, Environment.screenwidth, Environment.screenheight, null);
	    	} else {
	    		g.drawImage(buffer,0,0,Environment.screenwidth, Environment.screenheight, null);
	    	}
    	}
    	
    	
     /**
      * Always renders into the normal buffer, never the splash image, and returns that same buffer
      * object, so a later paint overwrites the returned picture.
      */
     public BufferedImage getScreenshot() {
     		if(dh==null)
     			return null;
     		Graphics g2 = null;
    		g2  = buffer.createGraphics();
    	    g2.setClip(0,0,Environment.screenwidth, Environment.screenheight);
    	    dh.paint(g2);
    	    g2.dispose();
    	    return buffer;
     }
    
    
    public void setPage(int p){
    	if(dh!=null){
    		dh.setPage(p);
    	}
    }
    
    public void setDeviceHandler(DeviceHandler dev) {
    	dh = dev;
    }
}
