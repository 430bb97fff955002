package com.galdador.server.export;

/**
 * A file written by an export: its directory (with the trailing separator) and its name.
 */
public class Resource {
	private final String path;
	private final String file;

	public Resource(String path, String file) {
		this.path = path;
		this.file = file;
	}

	public String getPath() {
		return path;
	}

	public String getFile() {
		return file;
	}

	public String toString() {
		return path + file;
	}
}
