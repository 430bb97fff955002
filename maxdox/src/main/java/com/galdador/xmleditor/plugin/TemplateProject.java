/*
 * Contract for a template project: id-keyed values and properties, the Python editor script that
 * TemplateEditor.init runs, its pages, and the paths TemplateEditor joins into file paths and save
 * scripts.
 */
package com.galdador.xmleditor.plugin;

import java.util.Properties;
import java.util.Vector;

public interface TemplateProject {
    public int getMaximumPages();
    public Properties getProperties();
    public void setValue(String id, String value);
    public String getValue(String id);
    public void setEditorScript(String script);
    public String getEditorScript();
    public Vector getPages();
    public String getProjectPath();
    public String getTemplatePath();
    public String getProjectFile();
    public String toXML();
    public String applyValues(String xml);
}
