/*
 * Wraps a failed export, and its message is the wrapped exception's, or a fixed fallback when
 * there is none.
 */
package com.galdador.server.export;

public class ExportException extends Exception {

	private Exception ex = null;
	
	public ExportException (Exception e) {
		ex = e;
	}
	
	public String getMessage() {
		if ( ex != null )
			return ex.getMessage();
		else
			return "Export failure!";
	}
}
