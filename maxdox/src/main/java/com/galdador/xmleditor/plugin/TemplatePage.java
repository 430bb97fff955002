/*
 * Contract for one template page: numbered and named, holding string values and XML fragments by
 * id, and linked to its owning project.
 */
package com.galdador.xmleditor.plugin;

public interface TemplatePage {
    public void setNumber(int number);
    public int getNumber();
    public String getName();
    public void setValue(String id, String value);
    public String getValue(String id);
    public String toXML();
    public void putXML(String id, String xml);
    public void switchXML(String id);
    public TemplateProject getTemplateProject();
    public String applyValues(String xml);
}
