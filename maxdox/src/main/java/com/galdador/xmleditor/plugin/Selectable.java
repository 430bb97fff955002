package com.galdador.xmleditor.plugin;

/**
 * Interface to an Selectable. A Selectable is a component on the ListEditor.
 * Every Selectable generates different XML Outputs for the CompletePage, so
 * that the entire XML-Page is changed.
 */
public interface Selectable {
    /**
     *  Associates the variable with the Selectable. I.e. you can reference
     * from it on your program by any Name you'd like in the Java-Sense.
     *@param  name      The variables name.
     *@param  varValue  The Value of the Variable.
     */
    public void addVariable(String name, String varValue);


    /**
     * Copies a file if it exists in the plugin path to the selectable
     * in the resource directory of this template
     **/
    public void copyResource(String src, String dest);


    /**
     * sets the help attribute for this object
     **/
    public void setHelp(String help);


    /**
     * sets the image attribute for this object
     **/
    public void setImage(String image);


    /**
     * switches the xmlpage with a different fragment
     **/
    public void switchXML(TemplatePage page, String fragment);


    /**
     * Specifies a function to be executed on the client if this Selectable is selected.
     **/
    public void setEventFunction(String event);
}
