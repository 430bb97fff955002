package com.galdador.xmleditor.plugin;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.swing.PluginToolbar;
import com.galdador.xmleditor.swing.ToolBarButton;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.CharArrayWriter;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

/**
 * A class to be extended by external tools so they can use our own Toolbar.
 */

public class Plugin extends PluginContext implements ActionListener {

    private static final String ENVIRONMENT = "maxdox_plugin";

    private String tooldir;
    private String iconFile;
    private String name;
    private String actionScript;
    private String actionFunction = "main()";
    private String initFunction = "init()";

    private PyObject executable;
    private PythonInterpreter interp = new PythonInterpreter();
    private CharArrayWriter errorWriter = new CharArrayWriter();

    /**
     *  Creates a new Plugin object for a given toolDir
     */
    public Plugin(String toolDir) {
        tooldir = toolDir;
        interp.setErr(errorWriter);
        interp.setOut(errorWriter);
        initTool();
    }


    /**
     *  Adds an JMenuItem to the Menu File Menu
     * used i.e.
     *    addFileMenu("Create Project", "editor.newFile()");
     *@param  name     The menu caption.
     *@param  command  The action.
     *@return          The menuItem, null if an error occurs
     */
    public JMenuItem addFileMenu(String name, String command) {
        return EditorContext.addFileMenu(this, command, name);
    }


    /**
     *  Adds an JMenuItem to the Menu File Menu
     *@param  name      The menu caption.
     *@param  command   The action.
     *@param  listener  The ActionListener of this item.
     *@return     The menuItem, null if an error occurs
     */
    public JMenuItem addFileMenu(String name, String command, ActionListener listener) {
        return EditorContext.addFileMenu(listener, command, name);
    }


    /**
     *  Adds an JMenuItem to the Menu Edit Menu
     * used i.e.
     *    addEditMenu("Create Project", "editor.newFile()");
     *@param  name     The menu caption.
     *@param  command  The action.
     *@return     The menuItem, null if an error occurs
     */
    public JMenuItem addEditMenu(String name, String command) {
        return EditorContext.addEditMenu(this, command, name);
    }


    /**
     *  Adds an JMenuItem to the Menu Edit Menu
     *@param  name      The menu caption.
     *@param  command   The action.
     *@param  listener  The ActionListener of this item.
     *@return     The menuItem, null if an error occurs
     */
    public JMenuItem addEditMenu(String name, String command, ActionListener listener) {
        return EditorContext.addEditMenu(listener, command, name);
    }


    /**
     *  Adds an JMenuItem to the Menu Help Menu
     * used i.e.
     *    addHelpMenu("Create Project", "editor.newFile()");
     *@param  name     The menu caption.
     *@param  command  The action.
     *@return          The menuItem, null if an error occurs
     */
    public JMenuItem addHelpMenu(String name, String command) {
        return EditorContext.addHelpMenu(this, command, name);
    }


    /**
     *  Adds an JMenuItem to the Menu Help Menu
     *@param  name      The menu caption.
     *@param  command   The action.
     *@param  listener  The ActionListener of this item.
     *@return     The menuItem, null if an error occurs
     */
    public JMenuItem addHelpMenu(String name, String command, ActionListener listener) {
        return EditorContext.addHelpMenu(listener, command, name);
    }


    /**
     *  Creates and returns a new Menu that will appear from the Menubar.
     *@param  name   The Name of the menu.
     *@return     The menu, null if an error occurs
     */
    public JMenu addNewMenu(String name) {
        return EditorContext.addNewMenu(name);
    }


    /**
     *  Adds a new JMenuItem to an existing menu.
     *@param  menu     The menu this item will be added to.
     *@param  name     The menu caption.
     *@param  command  The action.
     *@return          The menuItem, null if an error occurs
     */
    public JMenuItem addItemToMenu(JMenu menu, String name, String command) {
        return EditorContext.addItemToMenu(menu, this, command, name);
    }


    /**
     *  Adds a new JMenuItem to an existing menu.
     *@param  menu      The menu this item will be added to.
     *@param  name      The menu caption.
     *@param  command   The action.
     *@param  listener  The ActionListener of this item.
     *@return     The menuItem, null if an error occurs
     */
    public JMenuItem addItemToMenu(JMenu menu, String name, String command, ActionListener listener) {
        return EditorContext.addItemToMenu(menu, listener, command, name);
    }


    /**
     *  Executes the action command of the event in the interpreter.
     *@param  event  The action Event triggered through a ToolPluginBar-Item
     */
    synchronized public void actionPerformed(ActionEvent event) {
        try {
            errorWriter.reset();
            PluginContext.setError("");
            interp.exec(event.getActionCommand());
            PluginContext.setError(errorWriter.toString());
        } catch (Exception ex) {
            System.out.println("Exception: " + ex);
            PluginContext.setError(errorWriter.toString() + ex);
        }
    }


    /**
     *  Gets the PluginPath attribute of the Plugin object
     *@return    String the path to the Pluginfolder
     */
    public String getPluginPath() {
        return tooldir + File.separatorChar;
    }


    /**
     *  Loads an Image out of the Plugin Dir
     * used i.e.
     *    loadImage("icons/new.gif");
     *@param  file  description of the icon-file
     *@return     description of the return value
     */
    private ImageIcon loadImage(String file) {
        String ic = tooldir + File.separatorChar + file;
        ImageIcon i;
        i = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ic));
        return i;
    }


    /**
     *  Gets the InitScript in the Pluginfolder and executes it.
     */
    private void initTool() {
        String script = EditorContext.openFile(tooldir + File.separatorChar + "tool.py");

        try {
            interp.set(ENVIRONMENT, this);

            interp.exec(script);
        } catch (Exception ex) {
            System.out.println("Exception: " + ex);
        }

    }


    /**
     *  Adds a new Item on the Toolbar.
     * used i.e.
     *    addToolButton("icons/new.gif", "create a new project.", "atoolRoutine()");
     *@param  iconFile     The filename in the Plugindirectory for the Icon display
     *@param  tooltipText  The tooltip Text for the Button
     *@param  name         The action.
     */
    public void addToolButton(String iconFile, String tooltipText, String name) {
        ToolBarButton b = new ToolBarButton(loadImage(iconFile));
        b.setToolTipText(tooltipText);
        b.setActionCommand(name);
        b.addActionListener(this);
        PluginToolbar.getInstance().add(b);
    }


    /**
     *  Adds a new Item on the Toolbar.
     *@param  iconFile     The filename in the Plugindirectory for the Icon display
     *@param  tooltipText  The tooltip Text for the Button
     *@param  name         The action.
     *@param  listener     The ActionListener of this item.
     */
    public void addToolButton(String iconFile, String tooltipText, String name, ActionListener listener) {
        ToolBarButton b = new ToolBarButton(loadImage(iconFile));
        b.setToolTipText(tooltipText);
        b.setActionCommand(name);
        b.addActionListener(listener);
        PluginToolbar.getInstance().add(b);
    }
}
