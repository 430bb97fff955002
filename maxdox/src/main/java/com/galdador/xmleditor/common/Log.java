/*
 * Passes info and debug messages unchanged to one log4j logger named for the editor's package.
 */
package com.galdador.xmleditor.common;

import org.apache.log4j.Logger;

/**
 * The editor's log, written through log4j.
 */
public class Log {
	private Logger logger = Logger.getLogger("com.galdador.xmleditor");

	public void info(String message) {
		logger.info(message);
	}

	public void debug(String message) {
		logger.debug(message);
	}
}
