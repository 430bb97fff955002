/*
 * Exports a project page as a GIF through the shared image export.
 */
package com.galdador.server.export;

public class GifImageExport extends AbstractImageExport {

	public StringBuffer export(Project p) throws ExportException {
		return export( p, "gif");
	}
}
