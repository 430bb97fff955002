/*
 * Loads templates from a directory tree: each subdirectory of the root is a theme, each
 * subdirectory of a theme is a device, and each subdirectory of a device is a page. Every level
 * reads fixed file names through EditorContext. listDevices and listPages scan only while their
 * list is empty. Loading a device also installs its properties as the shared PropertyTextField
 * properties, so the device loaded last decides what those fields edit.
 */
package com.galdador.xmleditor.wizard;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * WizardManager
 * Laitepohjien lataus ja niitä alaspäin
 * 
 */
public class WizardManager {

	
	/**
	 * currentDir copies this value when the manager is built, so assigning templateFolder later
	 * does not change where listThemes(null) looks.
	 */
	public String templateFolder = "/mnt/shares/maxdox/projects/TEMPLATES";
	// thisDir(name) -> themeHelp
	// thisDir(name) -> themeHelpImage
	private static String themeHelp = "theme.txt";
	private static String themeHelpImage = "theme.gif";
	/**
	 * The script text read from here is what WizardEvent.isMagicProject checks for null.
	 */
	private static String python = "editor.py";
	
	// deviceDir(name) -> deviceTopXML
	// deviceDir(name) -> deviceBottomXML
	// deviceDir(name) -> deviceHelp
	// deviceDir(name) -> deviceHelpImage
	private static String deviceHelp = "device.txt";
	private static String deviceHelpImage = "device.gif";
	private static String deviceTopXML = "start.xml";
	private static String deviceBottomXML = "end.xml";

	// pageDir(name) -> pageXML
	// pageDir(name) -> pageHelp
	// pageDir(name) -> pageHelpImage
	private static String pageHelp = "page.txt";
	private static String pageHelpImage = "page.gif";
	private static String pageXML = "page.xml";

	private static String resDir = "res";
	private static String icon = "ico.png";
	
	/**
	 * Read from each device directory and used as the device's properties when
	 * DeviceTemplate.toXML and Page.toXML render.
	 */
	private static String pageProperties = "values.properties";
	
	private String currentDir = templateFolder;
	private ArrayList themes = new ArrayList();

	private void loadTheme(String path, String name) {
		
		String dirName = path +File.separatorChar + name;
		
		Image img = Toolkit.getDefaultToolkit().getImage(dirName  + File.separatorChar +themeHelpImage);
		String helpText = EditorContext.openFile(dirName + File.separatorChar + themeHelp );
		Theme t = new Theme(helpText,img,name);
		
		// The stored directory is what listDevices scans for device subdirectories.
		t.setPath(dirName);
		themes.add(t);
		
	}
	
	/**
	 * Loads a single device straight from its directory. The temporary Theme exists only to run
	 * createDevice. Unlike loadDevice, the device gets no name here.
	 */
	public DeviceTemplate loadDeviceTemplate(String dirName) {
		Theme t = new Theme("",null,"");

		Image img = Toolkit.getDefaultToolkit().getImage(dirName  + File.separatorChar +deviceHelpImage);
		String helpText = EditorContext.openFile(dirName  + File.separatorChar + deviceHelp);
		String top = EditorContext.openFile(dirName  + File.separatorChar + deviceTopXML);
		String bottom = EditorContext.openFile(dirName  + File.separatorChar + deviceBottomXML);
		String script = EditorContext.openFile(dirName  + File.separatorChar + python);
		Properties p = EditorContext.openProperty(dirName  + File.separatorChar + pageProperties);

		DeviceTemplate dt = t.createDevice(top, bottom, helpText, img, dirName,"");

		Image imgIco = Toolkit.getDefaultToolkit().getImage(dirName  + File.separatorChar +resDir + File.separatorChar +icon);

		dt.setProperties(p);
		dt.setIcon(imgIco);
		dt.setEditorScript(script);

		PropertyTextField.setProperties(p);
		
		return dt;
		
	}

	/**
	 * Appends to the given theme a device named after its directory name.
	 */
	private void loadDevice(Theme t, String name) {
		
		String dirName = t.getPath() + File.separatorChar + name;
		
		Image img = Toolkit.getDefaultToolkit().getImage(dirName  + File.separatorChar +deviceHelpImage);
		String helpText = EditorContext.openFile(dirName  + File.separatorChar + deviceHelp);
		String top = EditorContext.openFile(dirName  + File.separatorChar + deviceTopXML);
		String bottom = EditorContext.openFile(dirName  + File.separatorChar + deviceBottomXML);
		String script = EditorContext.openFile(dirName  + File.separatorChar + python);

		Properties p = EditorContext.openProperty(dirName  + File.separatorChar + pageProperties);

		DeviceTemplate dt = t.createDevice(top, bottom, helpText, img, dirName,name);

		Image imgIco = Toolkit.getDefaultToolkit().getImage(dirName  + File.separatorChar +resDir + File.separatorChar +icon);

		dt.setProperties(p);
		dt.setIcon(imgIco);
		dt.setEditorScript(script);

		// Called once for each device that listDevices loads, so the last device listed ends up
		// bound to PropertyTextField.
		PropertyTextField.setProperties(p);
	}

	
	/**
	 * A null argument keeps the previous directory. A new list is made on each call, so a list
	 * returned earlier is left unchanged.
	 */
	public ArrayList listThemes(String dirName) {
		if(dirName != null) { 
			currentDir = dirName;
		}

		themes = new ArrayList();
		ArrayList ar = EditorContext.dirList(currentDir);
		for(int i = 0; i < ar.size(); i++) {
			loadTheme(currentDir, (String)ar.get(i));
		}
		return themes;
	}

	public ArrayList listDevices(Theme th) {
		
		// A second call returns the same list without rescanning, so devices added on disk later
		// are not picked up. The local currentDir below hides the field and leaves the field
		// alone.
		if(th.allDevices.size() > 0) return th.allDevices;
		
		String currentDir = th.getPath();

		ArrayList ar = EditorContext.dirList(currentDir);
		for(int i = 0; i < ar.size(); i++) {
			loadDevice(th, (String)ar.get(i));
		}
		return th.allDevices;
	}
	

	
	
	
	/**
	 * Stores every other .xml file in the page directory as a version under its file name, so
	 * Page.switchXML can select it. For example, with page.xml, alt.xml and notes.txt only alt.xml
	 * is stored. The page.xml test ignores case, but the suffix test does not, so ALT.XML is
	 * skipped.
	 */
	@SuppressWarnings("unchecked")
    private void addSubPages(String dirName, Page pg) {

		ArrayList ar = EditorContext.fileList(dirName);
		
		if(EditorContext.getLogger() != null) {
			EditorContext.getLogger().debug("Adding sub pages amount: " + ar.size());
			EditorContext.getLogger().debug("Page XML dir name: " + dirName);
		}

		for(int i = 0; i < ar.size(); i++) {
			String name = (String)ar.get(i);
			
			if(!name.equalsIgnoreCase(pageXML) && name.endsWith(".xml")) {

				String xml = EditorContext.openFile(dirName + File.separatorChar + name);

				if(EditorContext.getLogger() != null) {
					EditorContext.getLogger().debug("Page XML: " + xml);
					EditorContext.getLogger().debug("Page XML file name: " + name);
				}
				pg.putXML(name, xml);
			}
		}
	}
	
	/**
	 * Unlike loadPage, this also calls addPage, which numbers the page by the current count of
	 * content pages and appends it there. With two content pages already present, the new page
	 * gets number 2.
	 */
	public void createPage(DeviceTemplate t, String name) {
		String dirName = t.getPath() + File.separatorChar + name;
		
		String xml = EditorContext.openFile(dirName  + File.separatorChar + pageXML);
		Image img = Toolkit.getDefaultToolkit().getImage(dirName  + File.separatorChar +pageHelpImage);
		String helpText = EditorContext.openFile(dirName  + File.separatorChar + pageHelp);

		Page pg = t.createPage(xml, helpText, img, name);
		
		addSubPages(dirName, pg);
		
		t.addPage(pg);
		
	}
	
	/**
	 * Adds the page to allPages only, not to the content pages.
	 */
	private void loadPage(DeviceTemplate t, String name) {

		String dirName = t.getPath() + File.separatorChar + name;
		String xml = EditorContext.openFile(dirName  + File.separatorChar + pageXML);
		Image img = Toolkit.getDefaultToolkit().getImage(dirName  + File.separatorChar +pageHelpImage);
		String helpText = EditorContext.openFile(dirName  + File.separatorChar + pageHelp);

		Page pg = t.createPage(xml, helpText, img, name);
		
		addSubPages(dirName, pg);
	}
	
	
	public ArrayList listPages(DeviceTemplate th) {
		
		// Because createPage also appends to allPages, calling createPage before this makes
		// listPages return just those pages without scanning the directory.
		if(th.allPages.size() > 0) return th.allPages;
		
		String currentDir = th.getPath();

		ArrayList ar = EditorContext.dirList(currentDir);
		for(int i = 0; i < ar.size(); i++) {
			loadPage(th, (String)ar.get(i));
		}
		return th.allPages;
	}


}
