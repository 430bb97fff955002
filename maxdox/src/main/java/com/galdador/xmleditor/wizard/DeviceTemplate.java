package com.galdador.xmleditor.wizard;

import com.galdador.xmleditor.plugin.TemplateProject;
import com.galdador.xmleditor.swing.MagicPanel;
import com.galdador.xmleditor.wizard.template.Template;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * DeviceTemplate
 */
public class DeviceTemplate extends HelpItem implements TemplateProject {

	
	private Properties properties = null;
	
	private String topXML;
	
	private String bottomXML;
	
	private ImageIcon icon = null;

	private String iconPath = null;
	
	private String script = null;
	
	private Project project = null;
	/*
	 * Kaikki tähän käytössä olevan laitepohjan sivut
	 */
	public ArrayList allPages = new ArrayList();
	/*
	 * Kaikki tähän laitepohjaan kuuluvat koontinäytön sivut
	 */
	public Vector contentPages = new Vector();
	
	public String showLabel = "Show";
	public String hideLabel = "Hide";
	public String backLabel = "Back";
	public String indexLabel = "Index";
	public String selectLabel = "Select";
	
	public String desciption = "Maxdox publication";
	public String vendor = "Example Vendor Ltd";
	public String name = "Maxdox";
	public String version = "1.0";
	
	public DeviceTemplate(String top, String bottom, String hp, Image hi, String thisPath, String name) {
		super(hp, hi, name);
		
		this.topXML = top; 
		this.bottomXML = bottom;
		
		setPath(thisPath);
		
		// This runs on every construction, including each device built while a theme's devices are
		// listed.
		MagicPanel.resetUnique();
	}
	
	/**
	 * This adds the page to allPages only. It joins contentPages through addPage or through the
	 * two-argument overload.
	 */
	public Page createPage(String xml, String hp, Image hi, String name) {
		
		Page p = new Page(xml,hp, hi, name, this);
		allPages.add(p);

		return p;
	}
	
	/**
	 * This overload also puts the page straight into contentPages without setting its number.
	 */
	public Page createPage(String xml, String name) {
		
		Page p = new Page(xml,"", null, name, this);
		
		allPages.add(p);
		// lisätään suoraan myös koontinäytön sivuihin
		contentPages.add(p);
		
		return p;
	}
	
	/**
	 * createProject must run first, because project is null until then.
	 */
	public String getProjectPath() {
		return project.getProjectPath();
	}
	
	public String getProjectFile() {
		return project.getProjectFile();
	}
	
	public void setEditorScript(String s) {
		this.script = s;
	}
	
	public String getEditorScript() {
		return this.script;
	}
	

	/**
	 * The path always gets a trailing separator, so a path /t/dev gives /t/dev/ on Unix.
	 */
	public String getTemplatePath() {
		return getPath() + File.separatorChar;
	}
	
	/**
	 * setProperties must run first, because properties starts as null.
	 */
	public void setValue(String name, String value) {
		properties.put(name, value);
	}

	public String getValue(String name) {
		return properties.getProperty(name);
	}

	
	/**
	 * Aseta laitteen yleiset tiedot.
	 * 
	 * @param p Tiedoston values.properties asetukset
	 */
	public void setProperties(Properties p) {
		properties = p;
	}
	
	/**
	 * Laitteen sivujen enimmäismäärä asetuksesta "maxpages".
	 * 
	 * @return Sivujen enimmäismäärä, 0 jos asetuksia ei ole
	 */
	public int getMaximumPages() {
		
		if(properties == null) return 0;
		
		// Without a maxpages entry, parseInt receives null and throws NumberFormatException.
		int i = Integer.parseInt(properties.getProperty("maxpages"));
		return i;
	}
	
	/**
	 * Laitteen yleiset asetukset.
	 * 
	 * @return Tiedoston values.properties sisältö
	 */
	public Properties getProperties() {
		return properties;
	}
	
	
	public Project createProject(String pathTo) {

		project = new Project(this, pathTo);
		return project;
	}

	/**
	 * Tällä luetut sivut asetetaan koontinäytön sivuiksi
	 * 
	 * @param c Koontisivut
	 */
	public void setContentPages(Vector c) {
		// This replaces the list object itself. Pages added earlier are no longer in it, and later
		// addPage calls go into c.
		contentPages = c;
	}
	
	/**
	 * Aseta laitepohjan logo
	 * 
	 * @param img Logon kuva
	 */
	public void setIcon(Image img) {
		icon = new ImageIcon(img);
	}
	
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String path) {
		iconPath = path;
	}
	
	
	/**
	 * Laitteen logon haku. 
	 * 
	 * @return Logon kuva
	 */
	public ImageIcon getIcon() {
		return icon;
	}
	
	/**
	 * Hae laitteen pohjan sivujen määrä
	 * 
	 * @return Määrä
	 */
	public int pageTemplatesSize() {
		
		return allPages.size();
	}
	
	/**
	 * Hae valitun indeksin pohja laitteen pohjasta
	 * 
	 * @param n Indeksi
	 * @return  Pohja
	 */
	public Page getPageTemplate(int n) {
		// An index at or past the end gives null.
		if(n >= allPages.size()) return null;
		
		return (Page)allPages.get(n);
	}
	
	/**
	 * Koontinäytön sivujen haku.
	 * 
	 * @return Sivujen lista
	 */
	public Vector getPages() {
		return contentPages;
	}
	
	public ArrayList getTemplatePages() {
		return allPages;
	}
	
	public void addPage(Page p) {
		
		// The number is the page's position in contentPages when it is added, so the first page
		// gets 0.
		p.setNumber(contentPages.size());
		contentPages.add(p);
	}
	
	/**
	 * Korvaa tekstistä löytyvät avaimet niiden oletusarvoilla.
	 * 
	 * @param to Teksti jota tutkitaan
	 * @return Oletusarvoilla korvattu teksti
	 */
	public String applyValues(String to) {
		
		Template t = new Template(to);
		
		t.add(getProperties());
		
		// This renders with false, while toXML renders the whole document with true.
		String s = t.render(false);
		
		return s;
	}
	

	public String toXML() {
		
		// Order: top XML, then each content page's rendered XML in list order, then bottom XML.
		// Device values are applied last, over the whole result.
		String result = topXML;
		for(int i = 0; i < contentPages.size(); i++) {
			Page p = (Page)contentPages.get(i);
			String s = p.toXML();
			result = result + s;
		}
		result = result + bottomXML;
	
		/*
		 * Korvataan laitteen asetuksilla
		 */
		Template t = new Template(result);
		
		t.add(getProperties());
		
		result = t.render(true);
		
		return result;
	}
	
}
