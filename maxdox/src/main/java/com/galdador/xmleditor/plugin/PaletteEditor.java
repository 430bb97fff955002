package com.galdador.xmleditor.plugin;

/**
 * Interface to an PaletteEditor. This Elements
 * allows the user to set a palette color from current palette.
 */

public interface PaletteEditor extends Editor {

    /**
     *  Sets the Color attribute of the PaletteEditor object
     */
    public void setColor(int red, int green, int blue);


    /**
     *  Sets the Color from a Hex RGB Value attribute of the PaletteEditor object
     */
    public void setColor(String hexRGB);


    /**
     *  Adds an image to the collection
     */
    public void addImage(String relativePath, int index);


    /**
     * refresh
     */
    public void refresh();

}
