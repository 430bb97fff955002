/*
 * Holds one page's XML, other XML versions of the page keyed by file name, the page's own
 * properties and the DeviceTemplate it belongs to. The current XML starts as the text stored under
 * "page.xml". putXML adds a version and switchXML makes one current. toXML fills the current XML
 * from the page properties and the device properties, then once more from the page properties
 * alone.
 */
package com.galdador.xmleditor.wizard;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;
import com.galdador.xmleditor.wizard.template.Template;

import java.awt.Image;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Page.java
 */
public class Page extends HelpItem implements TemplatePage {
	private String pageXML;
	private int number;
	private Properties properties = new Properties();
	private DeviceTemplate deviceTemplate = null;
	
	// Sivun eri XML-tiedostot nimen mukaan, switchXML vaihtaa näiden välillä
	@SuppressWarnings("unchecked")
    private Hashtable pages = new Hashtable();

	/**
	 * The copy shares the version table with the original, so putXML on either one affects both.
	 * Its properties start empty and its number starts at 0.
	 */
	@SuppressWarnings("unchecked")
    public Page(Page p) {
		super(p.helpText,p.helpImage,p.name);
		this.deviceTemplate = p.deviceTemplate;
		this.pageXML = p.pageXML;
		pages = p.pages;
	}
	
	/**
	 * dt must not be null by the time toXML runs, because toXML reads dt's properties.
	 */
	public Page(String xml, String hp, Image hi, String name, DeviceTemplate dt) {
		super(hp, hi,name);
		this.deviceTemplate = dt;
		this.pageXML = xml;
		
		pages.put("page.xml", xml);
	}
	
	public void putXML(String name, String xml) {
		pages.put(name, xml);
		if(EditorContext.getLogger() != null) {
			EditorContext.getLogger().debug("putXML: pages hash:" + pages.size());
		}
	}
	
	public void switchXML(String name) {
		
		if(EditorContext.getLogger() != null) {
			EditorContext.getLogger().debug("switchXML: name=" + name);
		}
		// A name that was never stored leaves the current XML unchanged.
		String content = (String)pages.get(name);
		if(content != null) {
			pageXML = content;
		}
	}
	
	public String toXML() {
		String result = pageXML;
		Template t = new Template(pageXML);
		
		t.add(properties);

		t.add(deviceTemplate.getProperties());
		
		result = t.render(false);

		return applyValues(result);
	}

	public String applyValues(String to) {
		Template t = new Template(to);
		t.add(properties);
		String s = t.render(false);
		
		return s;
	}
	
	public void setValue(String name, String value) {
		properties.put(name, value);
	}

	public String getValue(String name) {
		return properties.getProperty(name);
	}

	public void setNumber(int n) {
		number = n;
	}
	
	public int getNumber() {
		return number;
	}
	
	public TemplateProject getTemplateProject() {
		return (TemplateProject)deviceTemplate;
	}
}
