/*
 * Text editor contract, adding text setters (one of them per page), a character limit and a
 * newline filter switch.
 */
package com.galdador.xmleditor.plugin;

public interface TextEditor extends Editor {
    public void setText(String text);
    public void setText(String text, int page);
    public void setMaximumCharacters(int n);
    public void setNewlineFilter(boolean value);
}
