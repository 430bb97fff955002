/*
 * Renders one page of a project at a set size and saves the screenshot as an image in the format a
 * subclass names. The defaults are 176x208 pixels and page 0.
 */
package com.galdador.server.export;

import com.galdador.server.util.ImageManager;
import com.galdador.xmleditor.viewer.ViewerCanvas;

import java.awt.image.BufferedImage;

public abstract class AbstractImageExport extends AbstractExport {

	public static final int INDEX = -1;
	
	private int width = 176;
	private int height = 208;
	
	private int page = 0;
	
	private int colors = 256;
	
	public void setColors(int cols) {
		colors = cols;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}	
	
	public int getColors() {
		return colors;
	}
	
	public int getPage() {
		return page;
	}	
	
	public StringBuffer export(Project p, String format) throws ExportException {
		try {
			// Keeps the source path through its last '.' and appends the format, so "/p/doc.xml"
			// with "png" gives "/p/doc.png". A set export path gives exportPath + ".png" instead.
			String exportTo = p.getPath().substring(0, p.getPath().lastIndexOf(".")+1) + format;
			if(getExportPath() != null) {
				exportTo = getExportPath() + "." + format;

			}
			// Added before rendering, so the resource stays listed even if rendering or saving
			// then fails.
			addResource(new Resource(parsePath(exportTo), parseFileWithoutExtension(exportTo)));
			
			ViewerCanvas viewer = prepareMaxdox(p, getWidth(), getHeight());
			viewer.setPage(getPage());
			BufferedImage ima = viewer.getScreenshot();

			ImageManager img = new ImageManager();

			img.setSaveFormat(format);			
			img.setImage(ima);
			img.setImageSize(width, height);

			img.saveImage(exportTo);
		} catch (Exception e) {
			ExportException ex = new ExportException ( e );
			throw ex;			
		}		
		return new StringBuffer();
	}
}
