/*
 * Names a project file and keeps one resource list that each export reuses. The exporter clears
 * the list and fills it, so getExportedResources returns an array of the latest export's outputs
 * only.
 */
package com.galdador.server.export;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class Project {
	
	private String path;
	private FileInputStream fileInputStream;

	private AbstractExport export;

	private ArrayList resources = new ArrayList();
	
	public Project() {
	}
	
	public Project(String path) {
		this.path = path;
	}
	
	public Project(File fi) {
		this.path = fi.getPath();
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}
	
	public StringBuffer export(AbstractExport export) throws ExportException {
		return export.exportResources(this, resources);
	}
	
	public void setProjectFile(File fi) {
	}

	public Object[] getExportedResources() {
		return resources.toArray();
	}
}
