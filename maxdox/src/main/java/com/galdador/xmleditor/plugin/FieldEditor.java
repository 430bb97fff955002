package com.galdador.xmleditor.plugin;

/**
 * Interface to an FieldEditor. This Elements represents
 * an Editor for editing text.
 */

public interface FieldEditor extends Editor {

    /**
     *  Sets the Text of the FieldEditor
     */
    public void setText(String description);

    /**
     *  Sets the Text and Newline filter for the FieldEditor
     */
    public void setText(String text, boolean allowNewlines);

    /**
     *  enables newline filter
     */
    public void setNewlineFilter(boolean allowNewlines);

}
