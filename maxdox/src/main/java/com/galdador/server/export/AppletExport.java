/*
 * Builds an applet from a project by running MaxdoxCreator in applet mode, not binary mode. The
 * output base comes from the source path or the export path. Two resources are recorded, the base
 * name with .html and with .jar. AppletHtml.createHtml then writes the HTML page using the string
 * options held here, and any option left unset is passed to it as null.
 */
package com.galdador.server.export;

import com.galdador.media.AppletHtml;
import com.galdador.media.MaxdoxCreator;

public class AppletExport extends AbstractExport {

	private String width = null;
	private String height = null;
	private String mute = null;
	private String screenshot = null;
	private String popup = null;
	private String keypad = null;
	private String screenWidth = null;
	private String screenHeight = null;
	private String paintDelay = null;
	private String fontName = null;
	private String smallSize = null;
	private String mediumSize = null;
	private String largeSize = null;
	
	public StringBuffer export(Project p) throws ExportException {
		
		MaxdoxCreator mc = new MaxdoxCreator(); // Maxdox modereista riippumaton tiedonkeruu luokka
		mc.setAppletMode(true); // Appletin luomismoodi maxdoxia varten
		mc.setBinaryMode(false);
		
		String fromfile = p.getPath();
		// Output base is the source path without its extension: "/p/doc.xml" gives "/p/doc". A set
		// export path replaces it as given. A source path with no '.' is used whole.
		String exportTo = fromfile.lastIndexOf(".") < 0 ? fromfile : fromfile.substring(0, fromfile.lastIndexOf("."));
		if(getExportPath() != null) {
			exportTo = getExportPath();
		}
		
		// The creator's output buffer is what export returns, unchanged.
		StringBuffer buff = MaxdoxCreator.runMaxdox(mc, fromfile, exportTo);
		
		p.getPath();
		// With exportTo "/p/doc", both records use directory "/p/" with the names "doc.html" and
		// "doc.jar", and the page itself is written to "/p/doc.html".
		addResource(new Resource(parsePath(exportTo), parseFileWithoutExtension(exportTo) + ".html"));
		addResource(new Resource(parsePath(exportTo), parseFileWithoutExtension(exportTo) + ".jar"));

		AppletHtml.createHtml(parsePath(exportTo) + parseFileWithoutExtension(exportTo) + ".html", mute, screenshot, popup, keypad, screenWidth, screenHeight, paintDelay, fontName, smallSize, mediumSize, largeSize);

		return buff;
	}
	
	/**
	 * Stores the screen size as decimal strings, so 176 and 208 become "176" and "208". The string
	 * setters below replace these values as given.
	 */
	public void setScreenSize(int screenWidth, int screenHeight) {
		this.screenWidth = "" + screenWidth;
		this.screenHeight = "" + screenHeight;
	}	
	

	public String getWidth() {
		return width;
	}
	
	public void setWidth(String width) {
		this.width = width;
	}
	
	public String getHeight() {
		return height;
	}
	
	public void setHeight(String height) {
		this.height = height;
	}
	
	public String getMute() {
		return mute;
	}
	
	public void setMute(String mute) {
		this.mute = mute;
	}

	public String getScreenshot() {
		return screenshot;
	}
	
	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}
	
	public String getPopup() {
		return popup;
	}
	
	public void setPopup(String popup) {
		this.popup = popup;
	}
	
	public String getKeypad() {
		return keypad;
	}
	
	public void setKeypad(String keypad) {
		this.keypad = keypad;
	}
	
	public String getScreenWidth() {
		return screenWidth;
	}
	
	/**
	 * Takes the string as is, without the conversion that setScreenSize does.
	 */
	public void setScreenWidth(String screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	public String getScreenHeight() {
		return screenHeight;
	}
	
	public void setScreenHeight(String screenHeight) {
		this.screenHeight = screenHeight;
	}
	
	public String getPaintDelay() {
		return paintDelay;
	}
	
	public void setPaintDelay(String paintDelay) {
		this.paintDelay = paintDelay;
	}
	
	public String getFontName() {
		return fontName;
	}
	
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	
	public String getSmallSize() {
		return smallSize;
	}
	
	public void setSmallSize(String smallSize) {
		this.smallSize = smallSize;
	}
	
	public String getMediumSize() {
		return mediumSize;
	}
	
	public void setMediumSize(String mediumSize) {
		this.mediumSize = mediumSize;
	}
	
	public String getLargeSize() {
		return largeSize;
	}
	
	public void setLargeSize(String largeSize) {
		this.largeSize = largeSize;
	}
	
	
}
