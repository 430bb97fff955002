package com.galdador.xmleditor.plugin;

/**
 * Interface to an ListEditor. This Elements represents
 * a drop down list.
 */

public interface ListEditor extends Editor {

    /**
     *  Adds an Selectable to the Editor object
     */
    public Selectable addSelectable(String name);


    /**
     *  Sets the initially selected Selectable of the ListEditor object
     *
     *@param  index  The new selected Selectable.
     */
    public void setSelected(int index);
}
