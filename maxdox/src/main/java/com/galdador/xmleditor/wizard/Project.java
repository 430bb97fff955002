package com.galdador.xmleditor.wizard;

import com.galdador.xmleditor.common.EditorContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Project.java
 */
public class Project {
	private String projectPath;
	
	private String file;
	
	@SuppressWarnings("unused")
    private String templatePath;
	
	private String projectFile;
	
	private DeviceTemplate deviceTemplate = null;
	
	public Theme theme;
	
	public Project(DeviceTemplate dc, String path) {
		deviceTemplate = dc;
		// projectPath always ends with a separator, so getProjectFile is plain concatenation.
		this.projectPath = path + File.separatorChar;
	}
	
	public String getProjectFile() {
		// file is null until createMaxdoxProject runs, and concatenation then yields a path ending
		// in "null".
		return  projectPath + file;
	}

	public String getProjectPath() {
		return projectPath;
	}
	
	public void createMaxdoxProject(String fname) throws IOException {
		
		this.file = fname;
		
		// template data file for maxdox
		String xml = deviceTemplate.toXML();
		
		// A write failure is printed and thrown, and the resource copy does not run.
		try {
			File file = new File(projectPath + fname);
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			try {
				bw.write(xml);
			} finally {
				bw.close();
			}

		} catch (Exception e) {
			System.out.println("Error saving file: " + e);
			throw e;
		}
		
		createProject();
	}
	
	private void createProject() {
		
		File resDestination = new File(projectPath + "res");
		// res is created first so the destination directory exists before resources are copied.
		resDestination.mkdirs();
		
		// copy resource files
		copyFiles();
	}
	

	/**
	 * Käy läpi pohjan XML:n ja kopioi jokaisen /res/-viittauksen tiedoston
	 * seuraavaan lainausmerkkiin asti.
	 */
	private void copyFiles() {
		String xml = deviceTemplate.toXML();
		int index = 0;
		// Each pass searches on from the previous closing quote. copy returns -1 once no /res/
		// remains, which ends the loop.
		for(;index < xml.length(); ) {
			if(index == -1) break;
			index = copy(xml, index);
		}
		
		// copy project icon
		if(deviceTemplate.getIconPath() != null) {
			try {
				copy(deviceTemplate.getIconPath(),projectPath + File.separatorChar +"res" + File.separatorChar + "ico.png");
			} catch (Exception e) {
				 System.out.println("File copy failed: " + file + projectPath + file);
			}
		}
	}

	/**
	 * Kopioi seuraavan /res/-viittauksen tiedoston.
	 * 
	 * @param xml Pohjan XML
	 * @param startIndex indeksi mistä lähdetään etsimään
	 * @return indeksi mihin asti mentiin, -1 jos viittauksia ei enää ole
	 */
	private int copy(String xml, int startIndex) {
		
		String find = "/res/";
		startIndex = xml.indexOf(find,startIndex);

		if(startIndex == -1) return -1;
		
		// The copied path runs from /res/ up to the next double quote. For example,
		// src="/res/a.png" copies template path + /res/a.png to project path + /res/a.png.
		int endIndex = xml.indexOf((int)'"',startIndex + 1);
		if(endIndex == -1) return -1;
		String file = xml.substring(startIndex, endIndex);
		
		if(file != null) {
			try {
				copy(deviceTemplate.getPath() + file, projectPath + file);
			} catch (Exception e) {
				 System.out.println("File copy failed: " + file + projectPath + file);
			}
		}
		
		return endIndex;
	}

	
	/**
	 * Varsinainen tiedostojen kopiointi
	 * 
	 * @param source_name Lähdetiedosto
	 * @param dest_name Kohdetiedosto
	 * @throws IOException heittää ulos, jos ei onnistu
	 */
	private void copy(String source_name, String dest_name) throws IOException {
		EditorContext.copy(source_name, dest_name);
	}


}
