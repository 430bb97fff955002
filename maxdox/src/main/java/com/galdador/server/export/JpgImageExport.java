/*
 * Exports a project page as a JPEG through the shared image export.
 */
package com.galdador.server.export;

public class JpgImageExport extends AbstractImageExport {

	public StringBuffer export(Project p) throws ExportException {
		return export( p, "jpg");
	}
}
