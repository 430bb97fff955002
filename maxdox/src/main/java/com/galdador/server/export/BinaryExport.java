/*
 * Compiles a project to a binary with MaxdoxCreator in binary mode for MIDP 1. It writes to the
 * source path minus its extension, or to the export path if one is set. The base name plus .mbf is
 * recorded as the only resource.
 */
package com.galdador.server.export;

import com.galdador.media.MaxdoxCreator;

public class BinaryExport extends AbstractExport {

	public void setURL(String url) {
	}
	
	public StringBuffer export(Project p) throws ExportException {
		
		MaxdoxCreator mc = new MaxdoxCreator(); // Maxdox modereista riippumaton tiedonkeruu luokka
		mc.setAppletMode(false); // Appletin luomismoodi maxdoxia varten
		mc.setBinaryMode(true);
		mc.setMidp(1);
		
		String fromfile = p.getPath();
		String exportTo = fromfile.lastIndexOf(".") >= 0 ? fromfile.substring(0, fromfile.lastIndexOf(".")) : fromfile;
		String exportPath = getExportPath();
		if(exportPath != null) {
			exportTo = exportPath;
		}

		StringBuffer buff = MaxdoxCreator.runMaxdox(mc, fromfile, exportTo);
		addResource(new Resource(parsePath(exportTo), parseFileWithoutExtension(exportTo) + ".mbf"));
    	
		return buff;
	}	

}
