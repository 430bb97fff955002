/*
 * Layout calls a script makes on one editor tab: editors go on a new row or the current row,
 * optionally with a width, and are found again by index or name.
 */
package com.galdador.xmleditor.plugin;

public interface TemplateEditorTab {
    public void setViewerPage(int n);
    public void add(Editor editor);
    public void add(Editor editor,int width);
    public void addOnRow(Editor editor);
    public void addOnRow(Editor editor,int width);
    public void pack();
    public void separator();
    public void separator(int h);
    public Editor getEditor(int n);
    public String getName();
    public Editor getEditor(String name);
    public void setOptionalEditor();
}
