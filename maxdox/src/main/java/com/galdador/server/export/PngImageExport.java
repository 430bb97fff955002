/*
 * Exports a project page as a PNG through the shared image export.
 */
package com.galdador.server.export;

public class PngImageExport extends AbstractImageExport {

	public StringBuffer export(Project p) throws ExportException {
		return export( p, "png");
	}
}
