/*
 * Base for exporters that turn a project file into output files. Project.export calls
 * exportResources, which empties the caller's list and runs the subclass export. Subclasses record
 * each output through addResource into that list. prepareMaxdox parses and verifies the project,
 * then loads its binary into a viewer canvas that is built once per exporter.
 */
package com.galdador.server.export;

import com.galdador.xml.MaxdoxParser;
import com.galdador.xmleditor.viewer.DeviceHandler;
import com.galdador.xmleditor.viewer.ViewerCanvas;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractExport {

	private boolean initialized = false;

	private DeviceHandler deviceHandler;
	protected ViewerCanvas viewer;

	private ArrayList resources = null;

	private String exportPath = null;

	/**
	 * The caller owns the list, and clearing it first leaves only this export's resources in it.
	 */
	public StringBuffer exportResources(Project p, ArrayList resourceList) throws ExportException {
		resources = resourceList;
		resources.clear();
		return export(p);
	}
	
	public abstract StringBuffer export(Project p) throws ExportException ;

	public String getExportPath() {
		return exportPath;
	}

	/**
	 * The file must contain File.separator, or substring throws. The result keeps everything up to
	 * and including the last separator, so "/p/doc" gives "/p/".
	 */
	public String parsePath(String file) {
		if( file == null ) return null;
		String path = file.substring(0, file.lastIndexOf(File.separator));
		path = path + File.separator;
		return path;
	}
	
	public String parseFile(String file) {
		String retfile = file.substring(file.lastIndexOf(File.separator), file.length() );
		if( retfile.startsWith(File.separator))
			retfile = retfile.substring(1);
		return retfile;
	}

	public String parseFileWithoutExtension(String file) {
		String retfile = file.substring(file.lastIndexOf(File.separator), file.length());
		if (retfile.startsWith(File.separator))
			retfile = retfile.substring(1);
		int i = retfile.lastIndexOf("."); 
		if ( i != -1 )
			retfile.substring(0, i);
		return retfile;
	}	
	
	public void setExportPath(String exportPath) {
		this.exportPath = exportPath;
	}

	/**
	 * Records are dropped when export runs without exportResources, because resources is then
	 * null.
	 */
	protected void addResource(Resource r) {
		if(resources != null)
			resources.add(r);
	}	
	
	/**
	 * Only the first call's width and height take effect, and later calls reuse the canvas at that
	 * size.
	 */
	private void initializeEngine(int width, int height) {
		if(initialized)
			return;

		deviceHandler = new DeviceHandler();
		viewer = new ViewerCanvas(width, height);
		getViewer().setDeviceHandler(getDeviceHandler());
		initialized = true;
	}

	protected ViewerCanvas prepareMaxdox(Project p, int width, int height) throws Exception {

		initializeEngine(width, height);

		MaxdoxParser parser = new MaxdoxParser();
		String fromfile = p.getPath();
		parser.parseMaxdoxDataModel(fromfile);
		parser.verifyDataModel();

		byte[] binary = parser.getBinary();

		// If Graphics has no AWT context, it gets one from a 20x20 image before the document is
		// loaded.
		if(!Graphics.getGraphics().hasAWTGraphics()) {
			BufferedImage buh = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
			Graphics.getGraphics().setGraphics(buh.createGraphics());
		}
		getDeviceHandler().initDocument(binary, parser.resfiledir);

		getDeviceHandler().setInitialized( true );

		return getViewer();
	}

	protected DeviceHandler getDeviceHandler() {
		return deviceHandler;
	}

	public ViewerCanvas getViewer() {
		return viewer;
	}	
}
