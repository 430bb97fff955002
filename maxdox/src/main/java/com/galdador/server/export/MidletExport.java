/*
 * Builds a MIDlet from a project with MaxdoxCreator in neither applet nor binary mode, for the
 * MIDP level chosen with setVersion. The base name with .jar and with .jad is recorded as
 * resources.
 */
package com.galdador.server.export;

import com.galdador.media.MaxdoxCreator;

public class MidletExport extends AbstractExport {

	public static final int MIDP1_0 = 1;
	public static final int MIDP2_0 = 2;
	public static final int MIDP1_0_AND_2_0 = 0;
	
	private int midp = MIDP1_0;
	
	/**
	 * The value reaches setMidp unchecked, and the constants give 1, 2, or 0 for both levels.
	 */
	public void setVersion(int version) {
		midp = version;
	}
	
	public void setURL(String url) {
	}
	
	public StringBuffer export(Project p) throws ExportException {
		
		MaxdoxCreator mc = new MaxdoxCreator(); // Maxdox modereista riippumaton tiedonkeruu luokka
		mc.setAppletMode(false); // Appletin luomismoodi maxdoxia varten
		mc.setBinaryMode(false);
		mc.setMidp(midp);
		
		String fromfile = p.getPath();
		String exportTo = fromfile.lastIndexOf(".") < 0 ? fromfile : fromfile.substring(0, fromfile.lastIndexOf("."));

		String exportPath = getExportPath();
		if(exportPath != null) {
			exportTo = exportPath;
		}

		StringBuffer buff = MaxdoxCreator.runMaxdox(mc, fromfile, exportTo);
		addResource(new Resource(parsePath(exportTo), parseFileWithoutExtension(exportTo) + ".jar"));
		addResource(new Resource(parsePath(exportTo), parseFileWithoutExtension(exportTo) + ".jad"));

		return buff;
	}	

}
