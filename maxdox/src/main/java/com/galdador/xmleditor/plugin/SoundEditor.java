package com.galdador.xmleditor.plugin;

/**
 * Interface to an SoundEditor.
 */

public interface SoundEditor
    extends Editor {

    /**
     *  Sets the inputPath (a valid absolute/relative path) of the SoundEditor
     */
    public void setInputPath(String path);


    /**
     *  Sets the destinationName of the SoundEditor
     */
    public void setDestinationName(String desc);


     /**
     * Gets the destinationName of the SoundEditor.
     */
    public String getDestinationName();

}
