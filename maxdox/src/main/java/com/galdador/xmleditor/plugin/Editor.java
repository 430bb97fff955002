package com.galdador.xmleditor.plugin;

import com.galdador.xmleditor.swing.MagicTemplateEditor;

import java.awt.Component;

/**
 * Interface to an XML Editor Component.
 */

public interface Editor {
    /**
     *  Gets the Name of the Editor.
     *@return  The name value
     */
    public String getName();
    
    /**
     *  Sets the Name of the Editor.
     *@param  name  The new name value
     */
    public void setName(String name);
    

    /**
     * Sets information text for this editor.
     */
    public void setInfo(String info);

    /**
     *  Sets the title of the Editor.
     *
     *@param  title  The new title value
     */
    public void setTitle(String title);

    /**
     *  Sets the Variable attribute of the Editor object
     *
     *@param  value  The new variable value
     */
    public void setVariableValue(String value);

    /**
     *  Gets the Variable attribute of the Editor object
     *
     *@return String
     */
    public String getVariableValue();

    /**
     *  Gets the Component of the Editor
     *
     *@return    The component value
     */
    public Component getComponent();

    /**
     *  Sets the Variable attribute of the Editor object
     *
     *@param  name     The new variable value
     *@param  project  The new variable value
     */
    public void setVariable(String name, TemplateProject project);

    /**
     *  Sets the Variable attribute of the Editor object
     *
     *@param  name  The new variable value
     *@param  page  The new variable value
     */
    public void setVariable(String name, TemplatePage page);

    /**
     *  Gets the InitCode attribute of the Editor object
     *
     *@return    The initCode value
     */
    public String getInitCode();

    /**
     * Shows the interface
     */
    public void show();

    /**
     * Hides the interface
     */
    public void hide();


    /**
     * Sets project and page related variables.
     */
    public void setVariables(TemplateProject project);

    public void setVariables(TemplatePage page);

    /**
     * sets the reference to the help panel
     */
    public void setHelpPanel(MagicTemplateEditor.HelpPanel helpPanel);

    /**
     * notifies the editor that the text of an editable label has changed
     */
    public void notifyTextChanged();
    
    /**
     * Refreshes the preview panel.
     */
    public void refresh();

}
