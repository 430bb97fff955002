/*
 * Holds the help text, help image, directory path and names that Theme, DeviceTemplate and Page
 * inherit. Both public constructors go through init, which puts in a placeholder image when none
 * is given and builds the display name that toString returns.
 */
package com.galdador.xmleditor.wizard;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * HelpItem.java
 * Apuluokka muille.
 */
public class HelpItem {
	protected String helpText;
	protected ImageIcon helpImage;
	protected String path;
	protected String name;
	protected String returnName;

	/**
	 * Kept private so that every instance is built by a constructor that runs init.
	 */
	@SuppressWarnings("unused")
	private HelpItem() {
	}
	public HelpItem(String hp, ImageIcon hi, String name) {
		init(hp, hi, name);
	}
		
	public HelpItem(String hp, Image hi, String name) {

		// do dummy image
		if(hi == null) {
			hi = Toolkit.getDefaultToolkit().createImage(new byte[1]);
		}
		ImageIcon hip =  new ImageIcon(hi);
		init(hp, hip, name);
	}
	
	private void init(String hp, ImageIcon hi, String name) {
		helpText = hp;
		
		// do dummy image
		if(hi == null) {
			Image im = Toolkit.getDefaultToolkit().createImage(new byte[1]);
			hi = new ImageIcon(im);
		}
			
		helpImage = hi;
		this.name = name;

		// näyttönimessä alaviivat korvataan välilyönneillä
		StringTokenizer stz = new StringTokenizer(name,"_");
		returnName = "";
		while(stz.hasMoreElements()) {
			String s = stz.nextToken();
			returnName = returnName + s;
			if(stz.hasMoreElements()) returnName = returnName + " ";
		}
	}

	public void setPath(String text) {
		path = text;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getName() {
		return name;
	}
	
	public void setHelpText(String text) {
		helpText = text;
	}
	
	public String getHelpText() {
		return helpText;
	}
	
	public void setHelpImage(Image ima) {
		helpImage = new ImageIcon(ima);
	}
	
	public ImageIcon getHelpImage() {
		return helpImage;
	}
	
	public String toString() {

		return returnName;
	}

}
