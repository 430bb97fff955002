/*
 * Holds the install path and sends all log output through one log4j logger named after this class.
 * Each logging method fetches that logger on first use if the public log field is still null. It
 * then writes the message, with or without a throwable, at a fixed level.
 */
package com.galdador.server;

import com.galdador.xmleditor.common.EditorContext;

import org.apache.log4j.Logger;

public class ServerManager {

	public static Logger log = null;

	private static String installPath = null;
	
	/**
	 * Stores the path and publishes it as the system property maxdox_home, and only then calls
	 * EditorContext.init().
	 */
	public static final void setMaxdoxPath(String path) {
		installPath = path;
		System.setProperty("maxdox_home", path);
		EditorContext.init();
	}

	/**
	 * Debug messages are written with log.info, so they appear at INFO level alongside info calls.
	 */
	public static final void debug(String message) {
		if(log == null)
			log = Logger.getLogger(ServerManager.class.getName());
		log.info(message);
	}

	public static final void debug(String message, Throwable t) {
		if(log == null)
			log = Logger.getLogger(ServerManager.class.getName());
		log.info(message, t); 
	}

	public static final void info(String message) {
		if(log == null)
			log = Logger.getLogger(ServerManager.class.getName());
		log.info(message);
	}

	public static final void info(String message, Throwable t) {
		if(log == null)
			log = Logger.getLogger(ServerManager.class.getName());
		log.info(message, t);
	}

	public static final void error(String message) {
		if(log == null)
			log = Logger.getLogger(ServerManager.class.getName());
		log.error(message);
	}

	public static final void error(String message, Throwable t) {
		if(log == null)
			log = Logger.getLogger(ServerManager.class.getName());
		log.error(message, t);
	}

	public static final void fatal(String message) {
		if(log == null)
			log = Logger.getLogger(ServerManager.class.getName());
		log.fatal(message);
	}

	public static final void fatal(String message, Throwable t) {
		if(log == null)
			log = Logger.getLogger(ServerManager.class.getName());
		log.fatal(message, t);
	}

}
