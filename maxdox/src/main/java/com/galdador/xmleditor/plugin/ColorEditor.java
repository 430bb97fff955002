package com.galdador.xmleditor.plugin;

/**
 * Interface to an ColorEditor. This Elements represents
 * the chooser for an color value.
 */

public interface ColorEditor extends Editor {

    /**
     *  Sets the Color attribute of the ColorEditor object
     */
    public void setColor(int red, int green, int blue);


    /**
     *  Sets the Color from a Hex RGB Value attribute of the ColorEditor object
     */
    public void setColor(String hexRGB);

}
