/*
 * Runs the desktop XML editor window. The static getInstance path checks registration, applies the
 * look and feel, shows a splash screen, builds the frame and may start an update check; main
 * builds the window directly. The window holds a ClosableTabbedPane of MaxdoxEditor panes, and the
 * shared fields maxdoxEditor, undo and fileName follow the selected tab, because the open, new,
 * tab-change and close paths reassign them. Menu items, toolbar buttons, context-menu entries and
 * two half-second Swing timers all feed actionPerformed, which dispatches on the timer source or
 * the action command. Document edits restart those timers, so validation and syntax highlighting
 * run once edits pause.
 */
package com.galdador.xmleditor;

import com.jgoodies.plaf.FontSizeHints;
import com.jgoodies.plaf.Options;
import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.EditorPreferences;
import com.galdador.xmleditor.common.ImageFactory;
import com.galdador.xmleditor.license.RegistrationCodeLogic;
import com.galdador.xmleditor.plugin.TemplateEditor;
import com.galdador.xmleditor.plugin.TemplateProject;
import com.galdador.xmleditor.swing.AppletOptions;
import com.galdador.xmleditor.swing.BinaryOptions;
import com.galdador.xmleditor.swing.MagicTemplateEditor;
import com.galdador.xmleditor.swing.MidletOptions;
import com.galdador.xmleditor.swing.PluginToolbar;
import com.galdador.xmleditor.swing.StatusBar;
import com.galdador.xmleditor.swing.ToolBarButton;
import com.galdador.xmleditor.tipoftheday.AdvertisementUI;
import com.galdador.xmleditor.tipoftheday.TipOfTheDay;
import com.galdador.xmleditor.tipoftheday.TipOfTheDayUI;
import com.galdador.xmleditor.update.UpdateUI;
import com.galdador.xmleditor.viewer.ViewerWindow;
import com.galdador.xmleditor.wizard.WizardEvent;
import com.galdador.xmleditor.wizard.WizardListener;
import com.galdador.xmleditor.wizard.WizardUI;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.UndoManager;

/**
 * Handles four kinds of events with one instance: button and menu commands plus timer ticks, mouse
 * events for context menus, caret changes for the status bar, and wizard results for opening
 * projects. The constructor stores the instance in the static xmlEditor field, which getInstance
 * returns.
 */
public class XmlEditor implements ActionListener, MouseListener, ChangeListener, WizardListener {

	/**
	 * While true, getInstance calls setLook and turns off default frame decoration before the
	 * window is built.
	 */
	private static boolean ownLook = true;

	/**
	 * When true, timeForUpdateCheck returns at once and no update check is started.
	 */
	boolean trialversion = false;
	/**
	 * Static so the tab-closing flow can signal exit. exit clears it before closing tabs and stops
	 * closing as soon as it reads true after a tab's close action.
	 */
	public static boolean cancelexit = false;
	boolean testing = true;

	public JToolBar toolbar;
	
	// XML file
	String fileName;
	
	/**
	 * Editor pane of the selected tab. Most commands act on this field, so each path that adds or
	 * selects a tab reassigns it.
	 */
	MaxdoxEditor maxdoxEditor;

	JButton openButton;

	JButton closeButton;

	JButton runButton;

	/**
	 * Kept so setWTK can enable or disable the Run menu entry together with the Run toolbar
	 * button.
	 */
	JMenuItem runMenuItem;

	JButton verifyButton;

	JButton compileButton;

	JButton saveButton;

	JButton newButton;
	JButton viewButton;
	JButton wizardButton;
	
	/**
	 * Kept after createContentPane returns so createAndShowGUI can later add the plugin toolbar
	 * into column 2 of the same grid.
	 */
	JPanel upperPane;

	/**
	 * Status bar; setStatusBarText writes messages and caret line and column here.
	 */
	public StatusBar bottomPane;

	/**
	 * One UndoAction and one RedoAction are built in createMenuBar and reused in every context
	 * menu, so all their menu entries share enabled state.
	 */
	UndoAction undoAction;

	RedoAction redoAction;

	/**
	 * Set to a fresh UndoManager each time a pane is created, and to the selected editor's own
	 * manager in useSelectedTabContent.
	 */
	UndoManager undo;

	JTextArea errorMessageArea;

	/**
	 * Validation timer, 500 ms. The document listener restarts it on each edit, and validate stops
	 * it, so validation runs once edits pause.
	 */
	Timer timer;

	/**
	 * Syntax-highlight timer, 500 ms. The document listener restarts it on each edit, and
	 * actionPerformed stops it before it queues the highlighting.
	 */
	Timer highlighttimer;

	/**
	 * Read from the "autovalidate" preference. When false, edits do not restart the validation
	 * timer.
	 */
	public boolean autovalidation = true;
	
	public boolean indentation = true;

	/**
	 * Read from the "updatecheck" preference. When false, timeForUpdateCheck starts no background
	 * check.
	 */
	public boolean updatecheck = true;
	
	/**
	 * Time of the last update check as a string of epoch milliseconds, or null if none is stored.
	 * timeForUpdateCheck parses it with Long.parseLong.
	 */
	String lastupdatecheck;

	/**
	 * The find dialog from the last "Find" command. "Find Again" does nothing until a Find has set
	 * it.
	 */
	FindDialog find;

	ReplaceDialog replace;

	public ClosableTabbedPane tabs;

	JMenuBar menuBar;
	
	/**
	 * Folder of the last approved file chooser. Both open and save choosers start there, or fall
	 * back to their defaults while it is null.
	 */
	File currentDirectory = null;

	 /** Version of attached Maxdox DTD */
    String maxdoxVersion;
	
	// Version drop down list
    JComboBox versionList;

    /**
     * Shared dialogs. Each is rebuilt only when it is null or no longer displayable, so repeated
     * commands reuse an open one.
     */
    private static AboutWindow aboutWindow;
    private static AboutJava aboutJavaWindow;
    private static UpdateUI updateWindow;

    /** Advertisement screen (Maxdox news) */
    private static AdvertisementUI advertisementScreen = null;

    /** Tip of the day screen */
    private static TipOfTheDayUI tipOfTheDayScreen = null;

    private JProgressBar progressBar;

	/**
	 * True when a WTK path is configured. It sets the initial enabled state of the Run button and
	 * menu item.
	 */
	boolean iswtk = false;

	/**
	 * Null until the last step of createAndShowGUI. The tab-change listener and the "Maxdox
	 * Viewer" command use it.
	 */
	public ViewerWindow viewerWindow = null;
	
	/**
	 * Set by the constructor, so it holds the most recently constructed editor. getInstance()
	 * returns it when it is set.
	 */
	public static XmlEditor xmlEditor = null;
	
	/**
	 * True only while highlightSyntax runs. changedUpdate then skips retitling the tab, because
	 * colouring text raises attribute-change events.
	 */
	private boolean highlightingSyntax = false;
	
	/**
	 * Assigned at the end of createAndShowGUI, after the window is shown. openFile,
	 * resetUndoManager and newFile call frame.setJMenuBar, so they need it set; openFileFirstTime,
	 * which runs earlier, does not touch it.
	 */
	private MaxdoxFrame frame;
	
	public boolean USEWINDOW = true;
	
	/**
	 * Null until createMenuBar runs. The addFileMenu, addEditMenu, addHelpMenu and addNewMenu
	 * helpers must therefore be called after it.
	 */
	private JMenu fileMenu = null;
	private JMenu editMenu = null;
	private JMenu helpMenu = null;
	private JMenuBar mainBar = null;
	
	/**
	 * Reads autovalidate, indent and updatecheck with equals on the returned value, so those
	 * preferences must be present. Then it has EditorContext initialise its editor state.
	 */
	XmlEditor() {	
		if (EditorContext.getLogger() != null) {
			EditorContext.getLogger().info("Starting Maxdox Editor");
		}
		// Points the Python search paths at the pylib folder under the working directory; for
		// example, starting in /opt/app gives /opt/app/pylib for all three properties.
		System.setProperty("sys.path", 
				System.getProperty("user.dir")+File.separatorChar+"pylib");	
		
		System.setProperty("python.path", 
				System.getProperty("user.dir")+File.separatorChar+"pylib");
		System.setProperty("python.home", 
				System.getProperty("user.dir")+File.separatorChar+"pylib");
		
		// Registers this instance as the static singleton before any other setup reads it.
		xmlEditor = this;
		EditorPreferences prefs = EditorContext.getEditorPreferences();
		autovalidation = prefs.getProperty("autovalidate").equals("true");
		indentation = prefs.getProperty("indent").equals("true");
		updatecheck = prefs.getProperty("updatecheck").equals("true");
		lastupdatecheck = prefs.getProperty("lastupdatecheck");
		EditorContext.initXmlEditor();
	}

	/**
	 * Returns null until createAndShowGUI has finished.
	 */
	public MaxdoxFrame getFrame() {
		return frame;
	}
	
	public String getFilename() {
		return fileName;
	}
	
	/**
	 * Appends an item to the File menu that sends the given command string to the given listener,
	 * and returns the item so the caller can change it later.
	 */
	public JMenuItem addFileMenu(ActionListener listener, String command, String name) {
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(command);
		fileMenu.add(menuItem);
		return menuItem;
	}

	public JMenuItem addEditMenu(ActionListener listener, String command,
			String name) {
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(command);
		editMenu.add(menuItem);
		return menuItem;
	}
	
	public JMenuItem addHelpMenu(ActionListener listener, String command,
			String name) {
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(command);
		helpMenu.add(menuItem);
		return menuItem;
	}

	/**
	 * Adds a new top-level menu at the right end of the main bar. It has no mnemonic or items
	 * until the caller adds them.
	 */
	public JMenu addNewMenu(String name) {
		JMenu menu = new JMenu(name);
		menu.getAccessibleContext().setAccessibleDescription("");
		mainBar.add(menu);
		return menu;
	}
	
	/**
	 * Adds an item to any menu the caller holds, for example one returned by addNewMenu. The
	 * command string is what the listener receives from getActionCommand.
	 */
	public JMenuItem addItemToMenu(JMenu menu, 	ActionListener listener, String command, String name) {
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.addActionListener(listener);
		menuItem.setActionCommand(command);
		menu.add(menuItem);
		return menuItem;
	}
	
	/**
	 * Guards createMenuBar so the bar is built once. Later calls return the same bar, so items
	 * added by the add*Menu helpers survive each setJMenuBar(createMenuBar()) on tab switches.
	 */
	private boolean menusCreated = false;
	
	/**
	 * Items here get no explicit command, so Swing reports their label text ("Save", "Find Again"
	 * and so on) as the action command, which is what actionPerformed compares. Only "About Java"
	 * is given the command "Java".
	 */
	public JMenuBar createMenuBar() {
		if (menusCreated) {
			return mainBar;
		}
		menusCreated = true;
		
		JMenuBar menuBar = new JMenuBar();
		mainBar = menuBar;
		this.menuBar = menuBar;
		// Build the first menu.
		JMenu menu = new JMenu("File");
		fileMenu = menu;
		menu.setMnemonic(KeyEvent.VK_F);
		menu.getAccessibleContext().setAccessibleDescription("");
		menuBar.add(menu);
		//a group of JMenuItems
		JMenuItem menuItem = new JMenuItem("New", KeyEvent.VK_N);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Open", KeyEvent.VK_O);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Save", KeyEvent.VK_S);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription("");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Save As",KeyEvent.VK_A);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menu.addSeparator();		

		menuItem = new JMenuItem("Close", KeyEvent.VK_C);
		// Close uses Ctrl+F4, so Ctrl+C stays free for Copy.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menu.addSeparator();

		JMenu subMenu = new JMenu("Export");
		subMenu.setMnemonic(KeyEvent.VK_X);
		subMenu.getAccessibleContext().setAccessibleDescription("");
		menu.add(subMenu);

		menuItem = new JMenuItem("Midlet", KeyEvent.VK_M);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription("");
		menuItem.addActionListener(this);
		subMenu.add(menuItem);

		menuItem = new JMenuItem("Applet", KeyEvent.VK_A);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription("");
		menuItem.addActionListener(this);
		subMenu.add(menuItem);
		// Binary has a mnemonic but no accelerator, and its label "Binary" is its command.
		subMenu.add(new JMenuItem("Binary", KeyEvent.VK_B)).addActionListener(this);

		menu.addSeparator();

		menuItem = new JMenuItem("Print", KeyEvent.VK_P);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		
		menu.addSeparator();
		menuItem = new JMenuItem("Plugin Download", KeyEvent.VK_D);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		
		menu.addSeparator();
		menuItem = new JMenuItem("Exit", KeyEvent.VK_E);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuBar.add(menu);

		menu = new JMenu("Edit");
		editMenu = menu;
		menu.setMnemonic(KeyEvent.VK_E);

		menuItem = new JMenuItem("Find", KeyEvent.VK_F);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription("");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Find Again", KeyEvent.VK_A);
		menuItem.setAccelerator(KeyStroke.getKeyStroke("F3"));
		menuItem.getAccessibleContext().setAccessibleDescription("");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Replace", KeyEvent.VK_R);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription("");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Goto", KeyEvent.VK_G);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription("");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menu.addSeparator();

		// The same action objects are added to each context menu in makeContextMenu.
		undoAction = new UndoAction();
		menu.add(undoAction);
		redoAction = new RedoAction();
		menu.add(redoAction);

		menu.addSeparator();
		menuItem = new JMenuItem("Cut", KeyEvent.VK_C);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Copy", KeyEvent.VK_U);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Paste", KeyEvent.VK_P);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menu.addSeparator();
		menuItem = new JMenuItem("Verify", KeyEvent.VK_V);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem("Compile", KeyEvent.VK_C);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Run", KeyEvent.VK_N);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, ActionEvent.CTRL_MASK));
		menuItem.addActionListener(this);
		// Run is only enabled when a WTK path is configured; setWTK updates it and the toolbar button.
		menuItem.setEnabled(iswtk);
		runMenuItem = menuItem;
		menu.add(menuItem);

		menu.addSeparator();

		menuItem = new JMenuItem("Options", KeyEvent.VK_O);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
		menuItem.getAccessibleContext().setAccessibleDescription("");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuBar.add(menu);

		menu.addActionListener(this);

		//Build the help menu.
		menu = new JMenu("Help");
		helpMenu = menu;
		menu.setMnemonic(KeyEvent.VK_H);
		menu.getAccessibleContext().setAccessibleDescription("");
		menuItem = new JMenuItem("About", KeyEvent.VK_A);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Maxdox News", KeyEvent.VK_N);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Tip Of The Day", KeyEvent.VK_T);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("Help", KeyEvent.VK_H);
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuItem = new JMenuItem("About Java", KeyEvent.VK_J);
		menuItem.setActionCommand("Java");
		menuItem.addActionListener(this);
		menu.add(menuItem);

		menuBar.add(menu);

		this.menuBar = menuBar;
		this.menuBar.setMinimumSize(new Dimension(menuBar.getSize().width,
				menuBar.getSize().height));
		// Of the two calls, this one wins, so the bar's minimum size is a fixed 600 by 30 pixels.
		this.menuBar.setMinimumSize(new Dimension(600,30));

		return menuBar;
	}

	/**
	 * Lays the content pane out as a grid: the toolbar strip in row 0 and the status bar in row 2.
	 * Row 1 is left free; createAndShowGUI puts the tab area there with full weight so it takes
	 * the spare height.
	 */
	public Container createContentPane() {
		//Create a content pane
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setOpaque(true);

		JPanel upperPane = new JPanel(new GridBagLayout());
		JPanel centerFold = new JPanel(new GridBagLayout());

        GridBagLayout gblayout = new GridBagLayout();
		contentPane.setLayout(gblayout);
		
		// Not floatable, so the toolbar cannot be dragged out of its grid cell.
		toolbar = new JToolBar();  // Toolbar buttons
		addButtons(toolbar);
		toolbar.setFloatable(false);
		this.toolbar = toolbar;
		
		
		upperPane.setBorder(null);
		GridBagConstraints gridBagConstraints;
		
		 gridBagConstraints = new GridBagConstraints();  
         gridBagConstraints.gridx = 0;
         gridBagConstraints.gridy = 0;
         gridBagConstraints.gridwidth = 1;
         gridBagConstraints.fill = GridBagConstraints.BOTH ;
         gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
         gridBagConstraints.weightx = 0.1;
         gridBagConstraints.weighty = 0.0;
         gridBagConstraints.insets = new Insets(0, 0, 0, 0);
         // Toolbar in column 0 with weightx 0.1. The plugin toolbar later goes in column 2 with
         // weightx 2.0, so spare width splits 1:20; for example, 210 extra pixels give 10 to this
         // toolbar and 200 to the plugin toolbar.
         upperPane.add(toolbar, gridBagConstraints);  
		 
         this.upperPane = upperPane;
		 
        
		// StatusBar
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0; 
		gridBagConstraints.gridy = 0; 
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets(0,5,0,5);
		bottomPane = new StatusBar();
		
		// Add the panels to the contentpane
		gridBagConstraints = new GridBagConstraints();  
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets(0,0,0,5); 		
		// weighty 0 keeps the toolbar strip at its preferred height when the window grows.
		contentPane.add(upperPane, gridBagConstraints);  

		// Status bar
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0; 
		gridBagConstraints.gridy = 2; 
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor=GridBagConstraints.SOUTHWEST;
		gridBagConstraints.insets = new Insets(0,0,0,0); 
		// Row 2 at the bottom, filled to full width.
		contentPane.add(bottomPane, gridBagConstraints);
		
		return contentPane;
	}
	
	/**
	 * Gives each button an icon, a tooltip and an action command equal to its menu label, so a
	 * click reaches the same actionPerformed branch as the matching menu item. The mouse listener
	 * lets a popup trigger on a button open the context menu.
	 */
	private void addButtons(JToolBar toolBar) {
		JButton button = null;
		// Fixed true, so each button gets an icon and tooltip rather than a text label.
		boolean buttons = true;
		ImageFactory imf = ImageFactory.getInstance();

		if (buttons) {
			newButton = new ToolBarButton(imf.getNewIcon());
			newButton.setActionCommand("New");
			newButton.setToolTipText("New");	
		} else {
			newButton = new ToolBarButton("New");
		}
		newButton.addActionListener(this);
		newButton.addMouseListener(this);
		newButton.setHorizontalTextPosition(SwingConstants.LEFT);
		toolBar.add(newButton);

		if (buttons) {
			openButton = new ToolBarButton(imf.getOpenIcon());
			openButton.setActionCommand("Open");
			openButton.setToolTipText("Open");	
		} else {
			openButton = new ToolBarButton("Open");
		}
		openButton.addActionListener(this);
		openButton.addMouseListener(this);
		openButton.setHorizontalTextPosition(SwingConstants.LEFT);
		toolBar.add(openButton);

		if (buttons) {
			saveButton = new ToolBarButton(imf.getSaveIcon());
			saveButton.setActionCommand("Save");
			saveButton.setToolTipText("Save");	
		} else {
			saveButton = new ToolBarButton("Save");
		}
		saveButton.addActionListener(this);
		saveButton.addMouseListener(this);
		saveButton.setHorizontalTextPosition(SwingConstants.LEFT);
		toolBar.add(saveButton);

		if (buttons) {
			compileButton = new ToolBarButton(imf.getCompileIcon());
			compileButton.setActionCommand("Compile");
			compileButton.setToolTipText("Compile");	
		} else {
			compileButton = new ToolBarButton("Compile");
		}
		compileButton.addActionListener(this);
		compileButton.addMouseListener(this);
		compileButton.setHorizontalTextPosition(SwingConstants.LEFT);
		toolBar.add(compileButton);

		if (buttons) {
			verifyButton = new ToolBarButton(imf.getVerifyIcon());
			verifyButton.setActionCommand("Verify");
			verifyButton.setToolTipText("Verify");	
		} else {
			verifyButton = new ToolBarButton("Verify");
		}
		verifyButton.addActionListener(this);
		verifyButton.addMouseListener(this);
		verifyButton.setHorizontalTextPosition(SwingConstants.LEFT);
		toolBar.add(verifyButton);


		if (buttons) {
			viewButton = new ToolBarButton(imf.getViewerIcon());
			viewButton.setActionCommand("Maxdox Viewer");
			viewButton.setToolTipText("Maxdox Viewer");		
			} else {
				viewButton = new ToolBarButton("Maxdox Viewer");
			}
			viewButton.addActionListener(this);
			viewButton.addMouseListener(this);
			viewButton.setHorizontalTextPosition(SwingConstants.LEFT);
			toolBar.add(viewButton);

		if(buttons) {
			runButton = new ToolBarButton(imf.getRunWTKIcon());
			runButton.setActionCommand("Run");
			runButton.setToolTipText("Run");	
			// The disabled icon is the enabled icon, so a disabled Run button shows the same
			// image.
			runButton.setDisabledIcon(imf.getRunWTKIcon());
		} else {
			runButton = new ToolBarButton("Run");
		}
		runButton.addActionListener(this);
		runButton.addMouseListener(this);
		runButton.setHorizontalTextPosition(SwingConstants.LEFT);				
		runButton.setEnabled(iswtk);


		// On systems whose os.name contains "mac", the Run button is built and kept, so setWTK
		// still works on it, but it is not placed on the toolbar.
		String os = System.getProperty("os.name").toLowerCase();
		boolean macos = false;
		if (os.indexOf("mac") > -1) {
			macos = true;
		}
		if (!macos) {
			toolBar.add(runButton);
		}

		if (buttons) {
			wizardButton = new ToolBarButton(imf.getWizardIcon());
			wizardButton.setActionCommand("Wizard");
			wizardButton.setToolTipText("Wizard");	
			wizardButton.setDisabledIcon(imf.getWizardIcon());
		} else {
			wizardButton = new ToolBarButton("Wizard");
		}
		wizardButton.addActionListener(this);
		wizardButton.addMouseListener(this);
		wizardButton.setHorizontalTextPosition(SwingConstants.LEFT);				
		toolBar.add(wizardButton);

		// The version names offered by versionList. The tab-change listener and the document
		// listener select the entry matching the DTD header that parseDTDHeader reads from the
		// current document.
		String version0 = "Maxdox 2.2";
		String version1 = "Maxdox 2.1";
		String version2 = "Maxdox 2.0";
		String version3 = "Maxdox 1.4";
		String version4 = "Maxdox 1.3";
		String version5 = "Maxdox 1.2";
		String version6 = "Maxdox 1.1";
		String version7 = "Invalid version";

		// Add versions		
		String[] versionStrings = {version0, version1, version2,version3,version4,version5,version6,version7};
		versionList = new JComboBox(versionStrings);

		// Listener
		versionList.addActionListener(new VersionListener(this));
		// Index 0, the first entry, is selected after the VersionListener is attached.
		versionList.setSelectedIndex(0);
	}
    
	
	
	/**
	 * The images below are filled by initImages. xxfileimage is the icon that MaxdoxFileView gets
	 * in the open and save choosers.
	 */
	private Image xxfileimage = null;
	private Image compileimage_selected = null;
	private Image newimage_selected = null;
	private Image openimage_selected = null;
	private Image runimage_selected = null;
	private Image saveimage_selected = null;
	private Image verifyimage_selected = null;
	protected Image bluetoothImage = null;
	protected Image MMAImage = null;
	protected Image WMAImage = null;
	protected Image MIDP1Image = null;
	protected Image MIDP2Image = null;
	protected Image samsungImage = null; 

	/**
	 * Loads each image from the class path and waits on a MediaTracker until all have loaded, so
	 * they are ready before first use. Any exception is ignored and leaves the remaining fields
	 * null; an interrupted wait ends the process with status 1.
	 */
	private void initImages() {
		 ImageFactory imf = ImageFactory.getInstance();	
		try {
			URL xxFileIconUrl = this.getClass().getResource("/g/xx_file_icon.png");
			URL compileIconSelectedUrl = this.getClass().getResource("/g/compile_icon_selected.png");
			URL newIconSelectedUrl = this.getClass().getResource("/g/new_icon_selected.png");
			URL openIconSelectedUrl = this.getClass().getResource("/g/open_icon_selected.png");
			URL runIconSelectedUrl = this.getClass().getResource("/g/run_icon_selected.png");
			URL saveIconSelectedUrl = this.getClass().getResource("/g/save_icon_selected.png");
			URL verifyIconSelectedUrl = this.getClass().getResource("/g/verify_icon_selected.png");

			URL bluetoothUrl = this.getClass().getResource("/g/bluetooth.png");
			URL mmaUrl = this.getClass().getResource("/g/MMA.png");
			URL wmaUrl = this.getClass().getResource("/g/WMA.png");
			URL midp1Url = this.getClass().getResource("/g/MIDP1.png");
			URL midp2Url = this.getClass().getResource("/g/MIDP2.png");
			URL samsungUrl = this.getClass().getResource("/g/samsung.png");
			xxfileimage = Toolkit.getDefaultToolkit().getImage(xxFileIconUrl);			
			compileimage_selected = Toolkit.getDefaultToolkit().getImage(compileIconSelectedUrl);
			newimage_selected = Toolkit.getDefaultToolkit().getImage(newIconSelectedUrl);
			openimage_selected = Toolkit.getDefaultToolkit().getImage(openIconSelectedUrl);
			runimage_selected = Toolkit.getDefaultToolkit().getImage(runIconSelectedUrl);
			saveimage_selected = Toolkit.getDefaultToolkit().getImage(saveIconSelectedUrl);
			verifyimage_selected = Toolkit.getDefaultToolkit().getImage(verifyIconSelectedUrl);

			bluetoothImage = Toolkit.getDefaultToolkit().getImage(bluetoothUrl);
			MMAImage = Toolkit.getDefaultToolkit().getImage(mmaUrl);
			WMAImage = Toolkit.getDefaultToolkit().getImage(wmaUrl);
			MIDP1Image = Toolkit.getDefaultToolkit().getImage(midp1Url);
			MIDP2Image = Toolkit.getDefaultToolkit().getImage(midp2Url);
			samsungImage = Toolkit.getDefaultToolkit().getImage(samsungUrl);

			//initialize a media tracker
			JLabel lab = new JLabel();
			MediaTracker mediaTracker = new MediaTracker(lab);

			mediaTracker.addImage(xxfileimage, 6);
			mediaTracker.addImage(compileimage_selected, 7);
			mediaTracker.addImage(newimage_selected, 8);
			mediaTracker.addImage(openimage_selected, 9);
			mediaTracker.addImage(runimage_selected, 10);
			mediaTracker.addImage(saveimage_selected, 11);
			mediaTracker.addImage(verifyimage_selected, 12);

			mediaTracker.addImage(bluetoothImage, 13);
			mediaTracker.addImage(MMAImage, 14);
			mediaTracker.addImage(WMAImage, 15);
			mediaTracker.addImage(MIDP1Image, 16);
			mediaTracker.addImage(MIDP2Image, 17);
			mediaTracker.addImage(samsungImage, 18);

			try {
				mediaTracker.waitForAll();
			} catch(InterruptedException ie) {
				System.err.println(ie);
				System.exit(1);
			}

		} catch(Exception ex) {			
		}

	}
	
	/**
	 * Builds an empty editor pane and wires it: mouse events for the context menu, caret changes
	 * for the status bar, a document listener for the timers and tab title, and a handler for
	 * dropped files. It does not add the pane to the tab pane; callers do.
	 */
	private MaxdoxEditor createEditorPane() {
		undo = new UndoManager();
		//Create an editor pane.
		MaxdoxEditor maxdoxEditor = MaxdoxEditor.getXMLEditor(this,EditorContext.getEditorPreferences());
		this.maxdoxEditor = maxdoxEditor;
		maxdoxEditor.addEditorMouseListener(this);
		maxdoxEditor.getCaret().addChangeListener(this);
		maxdoxEditor.getDocument().addDocumentListener(new MyDocumentListener());
				
		//listen for drop events
		maxdoxEditor.jEditor.setTransferHandler(new MxxFileDropper(this));
		
		this.maxdoxEditor.setCaretPosition(0);
		this.maxdoxEditor.requestFocus();
		return maxdoxEditor;
	}
	
	public MaxdoxEditor getEditor() {
		return maxdoxEditor;
	}
	
	/**
	 * Sets the file text before attaching the document listener, so loading raises no document
	 * events: no timers start and the tab title gets no "*".
	 */
	private MaxdoxEditor createEditorPane(StringBuffer fileContent) {
		undo = new UndoManager();
		//Create an editor pane.
		MaxdoxEditor maxdoxEditor = MaxdoxEditor.getXMLEditor(this,EditorContext.getEditorPreferences());
		this.maxdoxEditor = maxdoxEditor;
		maxdoxEditor.setText(fileContent.toString());
		maxdoxEditor.requestFocus();
		maxdoxEditor.addEditorMouseListener(this);
		maxdoxEditor.getCaret().addChangeListener(this);
		maxdoxEditor.getDocument().addDocumentListener(new MyDocumentListener());
		
		//listen for drop events
		maxdoxEditor.jEditor.setTransferHandler(new MxxFileDropper(this));

		this.maxdoxEditor.setCaretPosition(0);
		this.maxdoxEditor.requestFocus();
		return maxdoxEditor;
	}
	
	/**
	 * Same wiring as createEditorPane, with the text taken from the project's XML and set before
	 * the listeners are attached.
	 */
	private MaxdoxEditor createTemplatePane(TemplateProject p) {
		undo = new UndoManager();
		//Create a template pane.
		MaxdoxEditor maxdoxEditor = MaxdoxEditor.getTemplateEditor(p,this,EditorContext.getEditorPreferences());
		this.maxdoxEditor = maxdoxEditor;
		maxdoxEditor.setText(p.toXML());
		maxdoxEditor.requestFocus();
		maxdoxEditor.addEditorMouseListener(this);
		maxdoxEditor.getCaret().addChangeListener(this);
		maxdoxEditor.getDocument().addDocumentListener(new MyDocumentListener());
	
		//listen for drop events
		maxdoxEditor.jEditor.setTransferHandler(new MxxFileDropper(this));


		this.maxdoxEditor.setCaretPosition(0);
		this.maxdoxEditor.requestFocus();
		return maxdoxEditor;
	}
	
	/**
	 * Sets global JGoodies options (18 by 18 icons, mixed font hints, wide buttons, tab icons, no
	 * popup shadows). Then, except on macOS, it loads LafCreator through the system class loader
	 * and applies its theme. Any failure is printed and the current look stays.
	 */
	private static void setLook() {
		Options.setDefaultIconSize(new Dimension(18,18));
		 UIManager.put("Application.useSystemFontSettings", Boolean.TRUE);
		 Options.setGlobalFontSizeHints(FontSizeHints.MIXED);
		 Options.setUseNarrowButtons(false);
		 Options.setTabIconsEnabled(true);
		 UIManager.put("jgoodies.popupDropShadowEnabled", Boolean.FALSE);
	
		LookAndFeel selectedLaf = null;
		JRadioButton radio = new JRadioButton();
		radio.getUI().uninstallUI(radio);
		JCheckBox checkBox = new JCheckBox();
		checkBox.getUI().uninstallUI(checkBox);

		String os = System.getProperty("os.name").toLowerCase();
		boolean macos = false;
		if (os.indexOf("mac") > -1) {
			macos = true;
		}

		if (!macos) {
			try {
				ClassLoader loader = ClassLoader.getSystemClassLoader();
				Object theme = null;
				theme = loader.loadClass("com.galdador.xmleditor.LafCreator").newInstance();
				LafCreator.setTheme();
			} catch (Exception e) {
				System.out.println("Can't change L&F: " + e);
			}
		}

	}

	/**
	 * Builds the window in a fixed order: preferences, images, frame, first editor pane, content
	 * pane, tab pane with either a "No name" tab or the given file, tab listener, tab area,
	 * timers, bounds, menu bar and plugin toolbar. Only then does it show the window and assign
	 * frame and viewerWindow.
	 */
	private void createAndShowGUI(String fileName) {
		autovalidation = (EditorContext.getEditorPreferences().getProperty("autovalidate").equals("true"))?true:false;

		String wtkPath = EditorContext.getEditorPreferences().getProperty("wtk.home");
		// Run is disabled only when wtk.home is the literal placeholder "$WTKPATH". A missing
		// property counts as configured.
		if ((wtkPath != null) && (wtkPath.equals("$WTKPATH"))) iswtk = false;
		else iswtk = true;

		initImages();
		MaxdoxFrame frame = new MaxdoxFrame("Maxdox Mobile Publisher - Editor",this, false);
		frame.setIconImage(ImageFactory.getInstance().getFrameImage());
		// The close box does nothing by itself and calls exit, so the user can still cancel from a
		// tab's save prompt.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		}
		); 

		// With no file argument this pane becomes the "No name" tab. With a file,
		// openFileFirstTime reads this pane's text and then creates a new pane for the file.
		MaxdoxEditor maxdoxEditor = createEditorPane();

		JPanel buttonPanel = new JPanel();
		
		frame.setContentPane(createContentPane());

		tabs = new ClosableTabbedPane();
		if (fileName == null) {
			tabs.add(maxdoxEditor, "No name");
			tabs.setSelectedIndex(0);
		} else {
			openFileFirstTime(fileName);
		}
		
		// On each tab switch, points the shared fields at the new tab, shows its DTD version in
		// versionList, refreshes the undo and redo state, reinstalls the menu bar, runs
		// slowValidateMaxdoxContent and resets the viewer page.
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				MaxdoxEditor maxInTab = (MaxdoxEditor)tabs.getSelectedComponent();
				if (maxInTab == null) return;
				xmlEditor.maxdoxEditor = maxInTab;
				if (xmlEditor.versionList.getSelectedItem()!= xmlEditor.maxdoxEditor.parseDTDHeader()) xmlEditor.versionList.setSelectedItem(xmlEditor.maxdoxEditor.parseDTDHeader());
				xmlEditor.maxdoxEditor.jEditor.setSize(0,0);
				RedoAction.updateRedoState();
				UndoAction.updateUndoState();
				menuBar = createMenuBar();
				xmlEditor.frame.setJMenuBar(menuBar);
				xmlEditor.fileName = xmlEditor.maxdoxEditor.fileName;
				xmlEditor.maxdoxEditor.requestFocus();
				// Like when a new document is loaded.
				xmlEditor.maxdoxEditor.slowValidateMaxdoxContent();
				XmlEditor.this.viewerWindow.resetPage();
			}
		}
		);
		JPanel centerFold = new JPanel(new BorderLayout());

		centerFold.add(tabs, BorderLayout.CENTER);
	
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor=GridBagConstraints.CENTER;
		gridBagConstraints.insets = new Insets(0,0,0,0); 
	
		frame.getContents().add(centerFold, gridBagConstraints);
	
		// Both timers deliver to actionPerformed, which tells them apart by source. Neither is
		// started here; the document listener restarts them on edits. For example, keys typed 200
		// ms apart keep pushing the timers back, and they fire 500 ms after the last key.
		timer = new javax.swing.Timer(500, this);
		highlighttimer = new javax.swing.Timer(500, this);
	
		//Set the default location for the frame.
		frame.setBounds(EditorContext.getEditorPreferences().getX(), EditorContext.getEditorPreferences().getY(), EditorContext.getEditorPreferences().getWidth(), EditorContext.getEditorPreferences().getHeight());

		frame.setJMenuBar(createMenuBar());
		
		gridBagConstraints = new GridBagConstraints();  
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH ;
		gridBagConstraints.weightx = 2.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		PluginToolbar plugintoolbar = PluginToolbar.getInstance();
		upperPane.add(plugintoolbar, gridBagConstraints);  
		
		//Display the window.
		frame.setVisible(true);
		frame.setPeppuBar();
		
		// Assigned only after the window is visible; the methods that install a menu bar rely on
		// it from here on.
		this.frame = frame;
		this.maxdoxEditor.requestFocus();
	
		XmlEditor.this.viewerWindow = ViewerWindow.getInstance();
		
	}

	/**
	 * Reads the file as UTF-8 and opens it in a new tab that becomes selected. Its undo history is
	 * cleared, so the loaded text counts as unmodified. The tab, editor and fileName then take the
	 * file's name, and syntax highlighting is queued to run after the current event.
	 */
	public void openFile(String fileName, boolean updateTabTitle) {

		StringBuffer text = new StringBuffer();
		String textStr = "";
		String line = "";
		try {
			
			InputStreamReader fis = new InputStreamReader(new FileInputStream(fileName),"utf-8");
			BufferedReader in = new BufferedReader(fis);
			// Lines are rejoined with "\n", so CRLF files come back with LF endings and always end
			// with a newline. If reading fails, the error is printed and no tab is opened.
			try {
				while ((line = in.readLine()) != null) {
					text.append(line + "\n");
				}
			} finally {
				in.close();
				fis.close();
			}
			
		} catch (Exception e) {
			showError("Error opening file",e);
			return;
		}		
		
		MaxdoxEditor max = null;
		
		// A lowercase ".mxx_prj" project is loaded by a TemplateEditor rooted at the file's folder
		// and shown as a template tab. The name becomes the matching .mxx path; for example,
		// "C:\p\demo.mxx_prj" becomes "C:\p\demo.mxx", which saveFile pairs with the project file
		// again.
		if (fileName.toLowerCase().endsWith(".mxx_prj")) {
			String name = new File(fileName).getParent();
			TemplateEditor templateEditor = new TemplateEditor(name);
			templateEditor.load(text.toString());
			max = createMagicProject(templateEditor.getTemplateProject(),true);
			templateEditor.restore(max.getTemplateEditor());
			int index = fileName.indexOf(".mxx_prj");
			fileName = fileName.substring(0,index)+".mxx";
		} else {
			max = createEditorPane(text);
		}
		
		max.fileName = null;
		tabs.add(max, "No name");		
		tabs.setSelectedIndex(tabs.getTabCount()-1);		
		maxdoxEditor = max;
		// Clearing the undo history here makes the loaded text the unmodified base, so
		// updateTabName shows no "*" until the user edits.
		maxdoxEditor.undo.discardAllEdits();
		max.requestFocus();
		
		this.fileName = null;
		this.fileName = fileName;
		
		try {    
			boolean emptyTab = false;
			if (maxdoxEditor.getText() == null || maxdoxEditor.getText().length() == 0) {
				emptyTab = true;
			}
			max.fileName = fileName;
			max.setCaretPosition(0);
			if (tabs.getTabCount() == 0) {
				tabs.add(max, (new File(max.fileName)).getName());
				tabs.setSelectedIndex(0);
			} else if (emptyTab) {
				tabs.removeTabAt(tabs.getSelectedIndex());
				tabs.add(max, tabs.getSelectedIndex());
				if (updateTabTitle) {
					tabs.setTitleAt(tabs.getSelectedIndex(), (new File(max.fileName)).getName());
				}
			} else {
				tabs.add(max, (new File(max.fileName)).getName());
				tabs.setSelectedIndex(tabs.getTabCount()-1);
			}
					
			maxdoxEditor = max;
			maxdoxEditor.requestFocus();
			menuBar = createMenuBar();
			frame.setJMenuBar(menuBar);
			
		}  catch (Exception e) {
			showError("Error showing opened file: ",e);
		}
		maxdoxEditor.setErrorText("");	
		setStatusBarText(fileName + " opened.");		

		// Queued with invokeLater so it runs after this event finishes. Undo recording is paused
		// and highlightingSyntax is set for the duration, so the colouring does not count as an
		// edit and does not retitle the tab.
		Runnable doWorkRunnable = new Runnable() {
			public void run() {
				maxdoxEditor.undoableEditListener.setSkipEdits(true);
				highlightingSyntax = true;				
				maxdoxEditor.mydocument.highlightSyntax();
				highlightingSyntax = false;
				maxdoxEditor.undoableEditListener.setSkipEdits(false);
			}
		};
		SwingUtilities.invokeLater(doWorkRunnable);

	}


	/**
	 * Startup variant of openFile, used before the frame field is set, so it installs no menu bar.
	 * A read failure is printed but a tab is still created with whatever text was read.
	 */
	public void openFileFirstTime(String fileName) {

		StringBuffer text = new StringBuffer();
		String textStr = "";
		String line = "";
		try {

			InputStreamReader fis = new InputStreamReader(new FileInputStream(fileName),"utf-8");
			BufferedReader in = new BufferedReader(fis);
			try {
				while ((line = in.readLine()) != null) {
					text.append(line + "\n");
				}
			} finally {
				in.close();
				fis.close();
			}

		} catch (Exception e) {
			showError("Error opening file",e);
		}		

		this.fileName = fileName;

		try {    
			boolean emptyTab = false;
			if (maxdoxEditor.getText() == null || maxdoxEditor.getText().length() == 0) {
				emptyTab = true;
			}
			MaxdoxEditor max = createEditorPane(text);
			maxdoxEditor = max;
			max.fileName = fileName;
			maxdoxEditor.undo.discardAllEdits();
			max.setCaretPosition(0);
			// At startup the tab pane is empty, so the selected index is -1, which add treats as
			// append. Adding the first tab selects it, so the title below is set on index 0.
			tabs.add(max, tabs.getSelectedIndex());
			tabs.setTitleAt(tabs.getSelectedIndex(), (new File(max.fileName)).getName());
			max.requestFocus();
			maxdoxEditor.requestFocus();
		} catch (Exception e) {
			showError("Error showing opened file: ",e);
			e.printStackTrace();
		}
		maxdoxEditor.setErrorText("");	
		setStatusBarText(fileName + " opened.");	

		Runnable doWorkRunnable = new Runnable() {
			public void run() {
				maxdoxEditor.undoableEditListener.setSkipEdits(true);
				highlightingSyntax = true;
				maxdoxEditor.mydocument.highlightSyntax();
				highlightingSyntax = false;
				maxdoxEditor.undoableEditListener.setSkipEdits(false);
			}
		};

		try {
			// invokeAndWait blocks the caller until highlighting has run, unlike openFile, which
			// only queues it. Exceptions from the wait are ignored.
			SwingUtilities.invokeAndWait(doWorkRunnable);
		} catch (Exception e) {}

	}

	/**
	 * Only prints the message and the stack trace to the console; no dialog is shown.
	 */
	private void showError(String errorMessage, Exception e) {
		System.out.println("XmlEditor.showError() :\n" + errorMessage + ":" + e);
		e.printStackTrace();
	}

	/**
	 * Builds the window directly, without the registration check, look-and-feel setup, splash
	 * screen or update check that getInstance performs. The path argument is passed as given, not
	 * made absolute.
	 */
	public static void main(String[] args) {
		XmlEditor editor = new XmlEditor();
		if (args.length > 0) { 
			editor.createAndShowGUI(args[0]);
		} else {
			editor.createAndShowGUI(null);
		}

	}

	/**
	 * Timer events carry no action command, so the two source checks must come first; the string
	 * comparisons below would fail on them.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == timer) {
			validate();
			return;
		} else if (e.getSource() == highlighttimer) {
			// The highlight timer stops itself, so it fires once per pause in editing.
			highlighttimer.stop();

			Runnable doWorkRunnable = new Runnable() {
				public void run() {
					maxdoxEditor.undoableEditListener.setSkipEdits(true);
					highlightingSyntax = true;					
					maxdoxEditor.mydocument.highlightSyntax();
					highlightingSyntax = false;
					maxdoxEditor.undoableEditListener.setSkipEdits(false);
				}
			};
			SwingUtilities.invokeLater(doWorkRunnable);

			return;
		}

		// Any user command restarts a running validation timer, so validation waits 500 ms after
		// the last action. A stopped timer is left stopped.
		if (autovalidation && timer.isRunning()) timer.restart();
		if (e.getActionCommand().equals("Save")) {
			saveFile();
		} else if (e.getActionCommand().equals("About")) {
			if (aboutWindow == null || (aboutWindow != null && !aboutWindow.isDisplayable())) {			
				aboutWindow = new AboutWindow(frame, true);
			}
		} else if (e.getActionCommand().equals("Java")) {
			if (aboutJavaWindow == null || (aboutJavaWindow != null && !aboutJavaWindow.isDisplayable())) {			
				aboutJavaWindow = new AboutJava(frame, true);
			}
		} else if (e.getActionCommand().equals("Plugin Download")) {
			if (updateWindow == null || (updateWindow != null && !updateWindow.isDisplayable())) {			
				updateWindow = new UpdateUI();
			}
			EditorContext.centerWindow(updateWindow);
			updateWindow.setVisible(true);
		} else if (e.getActionCommand().equals("Maxdox News")) {
			// A new news screen is created only when none exists or the previous one reports that
			// it has finished.
			if (advertisementScreen == null || (advertisementScreen != null && advertisementScreen.UIFinished())) {
				//force menu to request for uri change.
				EditorContext.getEditorPreferences().setProperty("lastAdvertisementTime", "0");
				EditorContext.getEditorPreferences().save();
				advertisementScreen = new AdvertisementUI();
			}
		} else if (e.getActionCommand().equals("Tip Of The Day")) {
			if (tipOfTheDayScreen == null || (tipOfTheDayScreen != null && tipOfTheDayScreen.UIFinished())) {
				tipOfTheDayScreen = new TipOfTheDayUI();
			}
		} else if (e.getActionCommand().equals("Help")) {						
			BrowserWindowOpener bwo = new BrowserWindowOpener();
			bwo.showInBrowser(System.getProperty("user.dir")+File.separatorChar+"doc"+File.separatorChar+"help"+File.separatorChar+"help.html",frame);
		} else if (e.getActionCommand().equals("New")) {
			newFile();
		} else if (e.getActionCommand().equals("Save As")) {
			saveFileAs();
		} else if (e.getActionCommand().equals("Options")) {
			OptionsDialog optionaldialog = OptionsDialog.getOptionsDialog();
		} else if (e.getActionCommand().equals("Open")) {
			openFileChooser();
		} else if (e.getActionCommand().equals("Exit")) {
			exit();
		} else if (e.getActionCommand().equals("Print")) {
			PrintDialog.getInstance().setVisible(true);
		} else if (e.getActionCommand().equals("Close")) {
			// No selected tab means nothing to close.
			if (tabs.getSelectedIndex() == -1) return;
			CloseTabAction closeTabAction = tabs.getCloseTabAction();
			if (closeTabAction != null) {
				closeTabAction.act(tabs, tabs.getSelectedIndex());
			}
		} else if (e.getActionCommand().equals("Compile")) {
			// saveFile may open Save As; if the user cancels, fileName stays null and no compile
			// happens.
			saveFile();
			if (fileName == null) return;
			compile(false);
		} else if (e.getActionCommand().equals("Run")) {
			// The jar name is the path cut at its last '.', plus ".jar". For example,
			// "C:\work\demo.mxx" gives "C:\work\demo.jar".
			if (fileName == null || fileName.indexOf(".") == -1) {
				// File is not saved ==> just save the file and compile
				saveFile();
				// Null here means the user cancelled the save dialog.
				if (fileName == null) return;
				compile(true);
			} else {
				// File is saved locally
				if (!(new File(fileName.substring(0,fileName.lastIndexOf("."))+".jar").exists())) {
					// JAR does not exist ==> just compile
					compile(true);
				} else {
					// Compare whether file is newer than jar (is not modified)
					if ((new File(fileName.substring(0,fileName.lastIndexOf("."))+".jar")).lastModified() > (new File(fileName)).lastModified()) {
						// File is not newer than jar (user compiles the same file before already) ==> just run it
						RunMidletThread runMidletThread = RunMidletThread.getInstance(maxdoxEditor);
						runMidletThread.start();
					} else {
						// File is newer than jar ==> run compile
						compile(true);
					}				
				}
			}
			
		} else if (e.getActionCommand().equals("Verify")) {
			// With no file name the user is asked to save first. Validation runs whether or not a
			// file was chosen.
			if (fileName == null) saveFileAs("Save file before verification");
			validate();
		} else if (e.getActionCommand().equals("Find")) {
			find = FindDialog.getInstance();
		} else if (e.getActionCommand().equals("Find Again")) {
			if (find!=null) find.findAgain();
		} else if (e.getActionCommand().equals("Replace")) {
			replace = ReplaceDialog.getInstance();
		} else if (e.getActionCommand().equals("Autovalidate")) {
			if (autovalidation) {
				autovalidation = false;
				timer.stop();
			} else {
				autovalidation = true;
				timer.start();
			}
		} else if (e.getActionCommand().equals("Goto")) {
			GotoLineDialog.getInstance();
		} else if (e.getActionCommand().equals("Cut")) {
			maxdoxEditor.jEditor.cut();
		} else if (e.getActionCommand().equals("Copy")) {
			maxdoxEditor.jEditor.copy();
		} else if (e.getActionCommand().equals("Paste")) {
			maxdoxEditor.jEditor.paste();
		} else if (e.getActionCommand().equals("Required attributes") || 
				e.getActionCommand().equals("All attributes") ||
				maxdoxEditor.dtdparser.getElement(e.getActionCommand()) != null) {
			// an element was chosen from the context menu
			boolean printall = (e.getActionCommand().equals("All attributes")) ? true : false;
			String element;
			if (maxdoxEditor.dtdparser.getElement(e.getActionCommand()) != null) {
				// Only the element.
				element = e.getActionCommand();
			} else {
				// The whole submenu is choosen (with attributes).
				element = ((JMenuItem)((JPopupMenu)((JMenuItem)e.getSource())
						.getParent())
						.getInvoker())
						.getText();
			}

			String elementstring = maxdoxEditor.dtdparser.getElement(element).printElement(printall);

			// Moves the caret to the insert location from getInsertLocation and inserts a newline
			// and then the element text there. Text with a line break is inserted as its first
			// line, a newline and the rest. Failures are ignored and leave any text already
			// inserted.
			try {
				maxdoxEditor.setCaretPosition(maxdoxEditor.getInsertLocation());
				maxdoxEditor.jEditor.getDocument().insertString(maxdoxEditor.getCaretPosition(),"\n",null);
				if (elementstring.indexOf("\n") != -1) {
					maxdoxEditor.jEditor.getDocument().insertString(maxdoxEditor.getCaretPosition(),
							elementstring.substring(0,elementstring.indexOf("\n")), null);
					maxdoxEditor.jEditor.getDocument().insertString(maxdoxEditor.getCaretPosition(),"\n",null);
					maxdoxEditor.jEditor.getDocument().insertString(maxdoxEditor.getCaretPosition(),
							elementstring.substring(elementstring.indexOf("\n")+1), null);
				} else {
					maxdoxEditor.jEditor.getDocument().insertString(maxdoxEditor.getCaretPosition(),elementstring, null);
				}
			} catch (Exception ex) {
			}			
		} else if (e.getActionCommand().equals("Maxdox Viewer")) {
			// Validates only when the toggle has made the viewer visible.
			viewerWindow.toggleShow();
			if (viewerWindow.isVisible()) {
				validate();
			}
		} else if (e.getActionCommand().equals("Wizard")) {
			WizardUI.showWizard(frame,this,EditorContext.getEditorPreferences().getProperty("wizardpath"));
		} else if (e.getActionCommand().equals("Midlet")) {
			new MidletOptions(getFrame(),true);
		} else if (e.getActionCommand().equals("Binary")) {
			new BinaryOptions(getFrame(),true);
		} else if (e.getActionCommand().equals("Applet")) {			
			new AppletOptions(getFrame(),true);
		}
		// Focus returns to the editor after each command handled here; timer events and Close with
		// no selected tab return earlier.
		maxdoxEditor.requestFocus();
	}
	
	/**
	 * Maps the tip-of-the-day actions "new", "open", "wizard" and "download" to the same
	 * operations as the matching menu commands. Other strings are ignored.
	 */
	public void tipOfTheDayAction(String action) {
		if (action.equals("new")) {
			newFile();
		} else if (action.equals("open")) {
			openFileChooser();
		} else if (action.equals("wizard")) {
			WizardUI.showWizard(frame,this,EditorContext.getEditorPreferences().getProperty("wizardpath"));
		} else if (action.equals("download")) {
			if (updateWindow == null || (updateWindow != null && !updateWindow.isDisplayable())) {			
				updateWindow = new UpdateUI();
			}
			EditorContext.centerWindow(updateWindow);
			updateWindow.setVisible(true);
		}
	}	

	public void exit() {
		// A Cancel from an earlier Close must not stop this exit.
		cancelexit = false;
		// Closes tab 0 as many times as there were tabs at the start, first selecting it and
		// syncing the shared fields. For example, with three tabs and Cancel on the second, the
		// first closes, two remain and the program keeps running. With no close action, nothing is
		// closed but the program still exits.
		int tabCount = tabs.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			tabs.setSelectedIndex(0);
			useSelectedTabContent();				
			CloseTabAction closeTabAction = tabs.getCloseTabAction();
			if (closeTabAction != null) {
				closeTabAction.act(tabs, 0);
				if (cancelexit) {
					cancelexit = false;
					return;
				}
			}
		}
		// Stores the window geometry that createAndShowGUI restores at the next start.
		EditorContext.getEditorPreferences().setWidthAndHeight(frame.getWidth(),frame.getHeight());
		EditorContext.getEditorPreferences().setXAndY(frame.getX(),frame.getY());
		EditorContext.getEditorPreferences().save();
		System.exit(0);
	}

	/**
	 * Reads the selected editor's text, or null when there is no editor; setXML writes it and does
	 * nothing without one.
	 */
	public String getXML() {
		if (maxdoxEditor != null) {
			return maxdoxEditor.getText();
		}
		return null;
	}

	public void setXML(String xml) {
		if (maxdoxEditor != null) {
			maxdoxEditor.setText(xml);
		}
	}

	/**
	 * With no name it delegates to saveFileAs, which calls this method again once a name is
	 * chosen. It writes the selected editor's text as UTF-8; a template editor also writes its
	 * project script to fileName plus "_prj" (demo.mxx gives demo.mxx_prj). Then it updates the
	 * status bar, records the name on the editor, clears undo and retitles the tab without "*".
	 * Errors are printed and leave the title as it was.
	 */
	public void saveFile() {
		//new file
		
		try {
			if (fileName == null || fileName.equals("")) {
				
				saveFileAs();
				return;
			}
			File file = new File(fileName);	
			OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
			BufferedWriter bw = new BufferedWriter(os); 
			try {
				bw.write(maxdoxEditor.getText());			
			} finally {
				bw.close();
			}
			if (maxdoxEditor.isMagicEditor()) {
				MagicTemplateEditor ed = maxdoxEditor.getTemplateEditor();
				String script = ed.getTemplateEditor().getProjectScript();
				File fileT = new File(fileName+"_prj");
				
				os = new OutputStreamWriter(new FileOutputStream(fileT), "utf-8");
				bw = new BufferedWriter(os); 

				try {
					bw.write(script);
				} finally {
					bw.close();
				}
			}
			
			bottomPane.setStatusText(fileName + " saved.");
			maxdoxEditor.fileName = fileName;
			resetUndoManager();	
			tabs.setTitleAt(tabs.getSelectedIndex(), (new File(maxdoxEditor.fileName)).getName());	
		} catch (Exception e) {
			showError("Error saving file",e);
		}
	}

	public void saveFileAs() {
		saveFileAs("Save");
	}
	
	/**
	 * Offers xml and mxx filters with mxx preselected, starting in currentDirectory once one has
	 * been used. After approval it remembers the folder and saves through saveFile.
	 */
	public void saveFileAs(String title) {
		//Create a file chooser
		ExampleFileFilter xmlfilter = new ExampleFileFilter();
		xmlfilter.addExtension("xml");
		xmlfilter.setDescription("xml files");
		
		ExampleFileFilter mxxfilter = new ExampleFileFilter();
		mxxfilter.addExtension("mxx");
		mxxfilter.setDescription("mxx files");
		final JFileChooser chooser;
		int returnVal;
	
		if (currentDirectory == null) {
			chooser = new JFileChooser();			
			chooser.setDialogTitle(title);	
			chooser.setFileView(new MaxdoxFileView(xxfileimage));
			chooser.addChoosableFileFilter(xmlfilter);
			chooser.addChoosableFileFilter(mxxfilter);
			chooser.setFileFilter(mxxfilter);
			returnVal = chooser.showSaveDialog(frame);

		} else {
			chooser = new JFileChooser(currentDirectory);			
			chooser.setDialogTitle(title);	
			chooser.setFileView(new MaxdoxFileView(xxfileimage));
			chooser.addChoosableFileFilter(xmlfilter);
			chooser.addChoosableFileFilter(mxxfilter);
			chooser.setFileFilter(mxxfilter);
			returnVal = chooser.showSaveDialog(frame);			
		}
		
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			
			String filePath = chooser.getSelectedFile().getPath();
			// A name the active filter rejects gets ".mxx" appended.
			if (!chooser.getFileFilter().accept(new File(filePath))) {				
				filePath = filePath+".mxx";
			}
			
			currentDirectory = chooser.getCurrentDirectory();
			if ((new File(filePath)).exists()) {

				// Only Yes overwrites. No, Cancel or closing the prompt leaves fileName unchanged
				// and writes nothing.
				int option = JOptionPane.showConfirmDialog(frame, "File already exists, overwrite?");
				
				if (option == JOptionPane.YES_OPTION) {				
					fileName = filePath;					
					saveFile();
				}
			} else {
				fileName = filePath;
				saveFile();
			}
		} 

	}

	/**
	 * Also refreshes the undo and redo actions and reinstalls the menu bar.
	 */
	public void resetUndoManager() {
		// The saved text is the new base, so closing does not ask to save it again.
		maxdoxEditor.undo.discardAllEdits();
		UndoAction.updateUndoState();
		RedoAction.updateRedoState();
		menuBar = createMenuBar();
		frame.setJMenuBar(menuBar);
	}

	/**
	 * Opens a new tab filled with the prefilled document for the first listed version. The text is
	 * set after the document listener is attached, so the title, firstchar flag and undo history
	 * are reset afterwards, leaving "No name" unmodified until the user types.
	 */
	public void newFile() {

		MaxdoxEditor max = createEditorPane();
		maxdoxEditor = max;
		max.fileName = null;
		tabs.add(max, "No name");		
		tabs.setSelectedIndex(tabs.getTabCount()-1);		
		max.requestFocus();
	
		fileName = null;
		maxdoxEditor.setText(PrefilledXml.Fill("Maxdox 2.2"));	
		maxdoxEditor.setCaretPosition(0);	
		tabs.setTitleAt(tabs.getSelectedIndex(), "No name");	
		maxdoxEditor.firstchar = true;
		maxdoxEditor.undo.discardAllEdits();
		menuBar = createMenuBar();
		frame.setJMenuBar(menuBar);		
		maxdoxEditor.setErrorText("");		
		setStatusBarText("New file opened.");
		Runnable doWorkRunnable = new Runnable() {
			public void run() {
				maxdoxEditor.undoableEditListener.setSkipEdits(true);
				highlightingSyntax = true;
				maxdoxEditor.mydocument.highlightSyntax();
				highlightingSyntax = false;
				maxdoxEditor.undoableEditListener.setSkipEdits(false);
			}
		};

		SwingUtilities.invokeLater(doWorkRunnable);
	}

	/**
	 * Starts in the working directory the first time and in the last used folder afterwards. The
	 * approved file goes to openFile with title updating on.
	 */
	public void openFileChooser() { 

		JFileChooser chooser;
		int returnVal; 
		if (currentDirectory == null) {
			//In response to a button click:
			chooser = new JFileChooser(System.getProperty("user.dir"));
			MxxFileFilter filter = new MxxFileFilter();
			chooser.setFileFilter(filter);	
			chooser.setFileView(new MaxdoxFileView(xxfileimage));
			returnVal = chooser.showOpenDialog(frame);

		} else {
			chooser = new JFileChooser(currentDirectory);
			MxxFileFilter filter = new MxxFileFilter();
			chooser.setFileFilter(filter);
			chooser.setFileView(new MaxdoxFileView(xxfileimage));
			returnVal = chooser.showOpenDialog(frame);
		}

		//   Open ACTION event occured
		if(returnVal == JFileChooser.APPROVE_OPTION) {

			String filePath = chooser.getSelectedFile().getPath();
			currentDirectory = chooser.getCurrentDirectory();
			openFile(filePath,true);
		}		
	}

	/**
	 * Stopping the timer after validating makes each pause in editing trigger validation once.
	 */
	public void validate() {
		maxdoxEditor.validateMaxdoxContent();
		timer.stop();
	}

	public void compile(boolean runAfterCompile) {
		maxdoxEditor.compileMaxdoxContent(runAfterCompile);
	}

	public void gotoLine(int lineNumber) {		
		//check if lineNumber exists in the document
		String text = maxdoxEditor.getText();
		int lines = countLineBreaks(text);

		if (lineNumber > lines) return;
		int position = 0;
		int lineCount = 1;
		while (lineCount < lineNumber) {
			lineCount++;
			position = position + text.indexOf("\n")+1;
			// go one line forward
			text = text.substring(text.indexOf("\n")+1);
		}
		maxdoxEditor.setCaretPosition(position);
	}

	/**
	 * Keeps iswtk, the Run button and the Run menu item in step.
	 */
	public void setWTK(boolean enabled) {
		iswtk = enabled;
		runButton.setEnabled(enabled);
		runMenuItem.setEnabled(enabled);
	}

	/**
	 * Builds a fresh popup on each trigger. The "Insert" submenu appears only when the editor
	 * reports insertable elements; elements with attributes get a submenu with the two attribute
	 * choices, and others get an item named after the element. All these entries end in
	 * actionPerformed's element branch.
	 */
	public void makeContextMenu (MouseEvent e) {

		if(e.isPopupTrigger()) {

			JPopupMenu menu = new JPopupMenu();
			JMenuItem menuItem = new JMenu("Insert");

			ArrayList insertableElements = maxdoxEditor.getInsertableElements();
			if (insertableElements == null || insertableElements.size() <= 0) {
				// jump over
			} else {
				menuItem.addActionListener(this);
				menu.add(menuItem);
				// only for those elements, that can be inserted here.
				for (int i=0; i<insertableElements.size(); i++) {
					// only for elements that have attributes
					if (maxdoxEditor.hasAttributes((String)insertableElements.get(i))) {
						// create submenu
						JMenu subsubmenu = new JMenu((String)insertableElements.get(i));
						JMenuItem subsubitem = new JMenuItem("All attributes");
						subsubitem.addActionListener(this);
						subsubmenu.add(subsubitem);
						subsubitem = new JMenuItem("Required attributes");
						subsubitem.addActionListener(this);
						subsubmenu.add(subsubitem);
						menuItem.add(subsubmenu);
					} else {
						JMenuItem submenuItem = new JMenuItem((String)insertableElements.get(i));
						submenuItem.addActionListener(this);
						menuItem.add(submenuItem);
					}
				}
			}

			//a group of JMenuItems
			menuItem = new JMenuItem("New", KeyEvent.VK_N);
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
			menuItem.addActionListener(this);
			menu.add(menuItem);

			menuItem = new JMenuItem("Open", KeyEvent.VK_O);
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
			menuItem.addActionListener(this);
			menu.add(menuItem);

			menuItem = new JMenuItem("Save", KeyEvent.VK_S);
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
			menuItem.getAccessibleContext().setAccessibleDescription("");
			menuItem.addActionListener(this);
			menu.add(menuItem);

			menuItem = new JMenuItem("Save As",KeyEvent.VK_A);
			menuItem.addActionListener(this);
			menu.add(menuItem);
			
			menuItem = new JMenuItem("Verify", KeyEvent.VK_V);
			menuItem.addActionListener(this);
			menu.add(menuItem);

			menu.addSeparator();

			menu.add(undoAction);
			menu.add(redoAction);

			menu.addSeparator();
			menuItem = new JMenuItem("Cut", KeyEvent.VK_C);
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
			menuItem.addActionListener(this);
			menu.add(menuItem);

			menuItem = new JMenuItem("Copy", KeyEvent.VK_U);
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
			menuItem.addActionListener(this);
			menu.add(menuItem);

			menuItem = new JMenuItem("Paste", KeyEvent.VK_P);
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
			menuItem.addActionListener(this);
			menu.add(menuItem);

			int x = e.getX();
			int y = e.getY();
			// Shown relative to the frame, with the editor's scroll offset removed and 100 px
			// added vertically. For example, a click at (300, 900) in an editor scrolled to y 800
			// appears at (300, 200).
			menu.show(frame, x - maxdoxEditor.getJEditor().getVisibleRect().x, y - maxdoxEditor.getJEditor().getVisibleRect().y
			+ 100);
		}
	}

	/**
	 * Which mouse event is the popup trigger differs by platform (press on some, release on
	 * others), so all three handlers check for it.
	 */
	public void mouseClicked(MouseEvent e) {
		if(e.isPopupTrigger()) {
			makeContextMenu(e);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		if(e.isPopupTrigger()) {
			makeContextMenu (e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if(e.isPopupTrigger()) {
			makeContextMenu(e);
		}
	}

	/**
	 * Insert and remove events mark the content changed, restart the validation timer when enabled
	 * and the highlight timer, retitle the tab and reselect the DTD version. Attribute changes
	 * only retitle, and only outside highlighting.
	 */
	class MyDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			maxdoxEditor.contentChanged = true;
			if (autovalidation) timer.restart();
			highlighttimer.restart();
			updateTabName();
			versionList.setSelectedItem(maxdoxEditor.parseDTDHeader());
		}

		public void removeUpdate(DocumentEvent e) {
			maxdoxEditor.contentChanged = true;
			if (autovalidation) timer.restart();

			highlighttimer.restart();
			versionList.setSelectedItem(maxdoxEditor.parseDTDHeader());
			updateTabName();
		}

		public void changedUpdate(DocumentEvent e) {
			if (!highlightingSyntax) updateTabName();
		}
	}

	/**
	 * firstchar arms the "*": the first change after a clean state adds it and clears the flag. A
	 * later event that finds nothing to undo restores the plain name and rearms the flag. For
	 * example, saved "a.mxx" becomes "a.mxx*" on the first key.
	 */
	public void updateTabName() {

		if (maxdoxEditor.fileName == null) {
			if (maxdoxEditor.firstchar) {
				tabs.setTitleAt(tabs.getSelectedIndex(), "No name*");
				maxdoxEditor.firstchar = false;
			} else if (!maxdoxEditor.undo.canUndo()) {
				tabs.setTitleAt(tabs.getSelectedIndex(), "No name");
				maxdoxEditor.firstchar = true;
			} else {
				tabs.setTitleAt(tabs.getSelectedIndex(), "No name*");
			}
		} else {
			if (maxdoxEditor.firstchar) {
				tabs.setTitleAt(tabs.getSelectedIndex(), (new File(maxdoxEditor.fileName)).getName()+"*");
				maxdoxEditor.firstchar = false;
			} else if (!maxdoxEditor.undo.canUndo()) {
				tabs.setTitleAt(tabs.getSelectedIndex(), (new File(maxdoxEditor.fileName)).getName());
				maxdoxEditor.firstchar = true;
			} else {
				tabs.setTitleAt(tabs.getSelectedIndex(), (new File(maxdoxEditor.fileName)).getName()+"*");
			}
		}
	}

	/**
	 * Writes any non-empty message to the info area, then writes the caret position there as
	 * "line: n, col: m". Column is 0 while the editor has no graphics, meaning it is not yet
	 * displayed.
	 */
	public void setStatusBarText(String text) {
		if (!"".equals(text)) {
			bottomPane.setInfoText(text);
		}

		String statusText = "";
		int textIndex = 0;
		int cols = 0;
		try {
			textIndex = maxdoxEditor.getCaret().getMark();
			// Index just after the last newline before the caret's mark. For "ab\n\tc" with the
			// mark at 5, this is 3, so the column is measured on "\tc".
			int lastLineBreak = maxdoxEditor.getText().substring(0,textIndex).lastIndexOf("\n")+1;	
			if (maxdoxEditor.getJEditor().getGraphics() == null) {
				cols = 0;
			} else {
				if (lastLineBreak == -1) {
					if (textIndex < 1) {
						cols = 0;
					} else {
						cols = countWidthWithTabs(maxdoxEditor.getText().substring(0,textIndex));
					}					
				} else {
					if (textIndex < 1) {
						cols = 0;
					} else {
						// With tab size 4, "\tc" measures 5 columns: the tab jumps to column 4 and
						// "c" adds one. Any exception leaves cols at its last value.
						cols = countWidthWithTabs(maxdoxEditor.getText().substring(lastLineBreak,textIndex));
					}													
				}
			}
		} catch (Exception e) {
		}
		//lets count the line number
		int lineBreaks = countLineBreaks(maxdoxEditor.getText().substring(0,textIndex));
		statusText = "line: "+lineBreaks+", col: "+cols;
		bottomPane.setInfoText(statusText);
	}

	/**
	 * Returns the number of newlines plus one, which is the 1-based line count: "" gives 1 and
	 * "a\nb\n" gives 3.
	 */
	private int countLineBreaks(String text) {
		int count = 1;
		while (text.indexOf("\n") != -1) {
			count++;
			if (text.indexOf("\n")+1 > text.length()) {
				break;
			}
			text = text.substring(text.indexOf("\n")+1);
		}
		return count;
	}

	/**
	 * Each tab moves the count to the next multiple of the editor's tab size. With size 4, "ab\tc"
	 * goes 2, then 4, then 5. Text without tabs returns its plain length. The local tokenizer
	 * named tabs hides the tab pane field inside this method.
	 */
	private int countWidthWithTabs(String text) {
		int count = 0;
		if (text.indexOf("\t") == -1) {
			return text.length();
		}
		StringTokenizer tabs = new StringTokenizer(text,"\t",true);
		int tabcounter = 0;
		while (tabs.hasMoreTokens()) {

			String token = tabs.nextToken();
			if (token.equals("\t")) {
				tabcounter++;
				int howmanyTabs = count/maxdoxEditor.prefs.getTabSize()+1;
				count = maxdoxEditor.prefs.getTabSize()*howmanyTabs;
			} else {				
				int chars = token.length();
				count = count + chars;
			}
		}

		return count;
	}	

	/**
	 * Switches the shared fields (editor, undo manager, file name) to the tab now selected. Does
	 * nothing when no tab is selected.
	 */
	public void useSelectedTabContent() {
		MaxdoxEditor maxInTab = (MaxdoxEditor)tabs.getSelectedComponent();
		if (maxInTab == null) return;
		maxdoxEditor = maxInTab;
		if (versionList.getSelectedItem() != maxdoxEditor.parseDTDHeader()) versionList.setSelectedItem(maxdoxEditor.parseDTDHeader());
		maxdoxEditor.jEditor.setSize(0,0);
		
		// The undo and redo actions are shared by all tabs (MaxdoxEditor never sets its own).
		undo = maxdoxEditor.undo;
		menuBar = createMenuBar();
		frame.setJMenuBar(menuBar);
		
		fileName = maxdoxEditor.fileName;
		maxdoxEditor.requestFocus();
	}

	/**
	 * Fired by the caret, so each caret move refreshes the line and column display.
	 */
	public void stateChanged(ChangeEvent e) {
		setStatusBarText("");
		maxdoxEditor.requestFocus();
	}

	/**
	 * Returns the existing editor when one has been constructed; otherwise builds the full
	 * application with no file.
	 */
	public static XmlEditor getInstance() {
		if (xmlEditor == null) return getInstance(null);
		else return xmlEditor;
	}
	
	/**
	 * Builds a new editor on each call. Registration and look-and-feel setup come first, then the
	 * window is built while a splash screen shows, and afterwards the tip screen, a Java check and
	 * an optional update check run.
	 */
	public static XmlEditor getInstance(String filename) {
		XmlEditor editor = new XmlEditor();
		String os = System.getProperty("os.name").toLowerCase();

		String defEncoding = new OutputStreamWriter(new ByteArrayOutputStream()).getEncoding();

		if (os.startsWith("win") && defEncoding.equals("Cp1254")) {
			String copyFile = System.getProperty("user.dir")+System.getProperty("file.separator")+"InstallScript.iap_xml";
			String copyInstallDir = System.getProperty("user.dir");
			String copyVersion = "Personal";
			String copyBuild = "2.2.0".substring(0,3);
			String copyDirectory = copyInstallDir+System.getProperty("file.separator")+
			"Uninstall_Maxdox Publisher "+copyVersion+" "+copyBuild;
			try {
				Runtime rt = Runtime.getRuntime();
				rt.exec(new String[] { "cmd.exe", "/C", "copy",
						copyFile, copyDirectory });
			} catch(Exception e){};
		}
	
		if (ownLook) {
			setLook();
			JFrame.setDefaultLookAndFeelDecorated(false);
		}
		
		RegistrationCodeLogic registration = 
			new RegistrationCodeLogic(EditorContext.getEditorPreferences());
		boolean regUIActivated = false;
		// Polls once a second while the registration dialog is active, blocking the caller until
		// the user finishes.
		while (registration.uiIsActive()) {
			regUIActivated = true;
			//just wait
			try {			
				Thread.sleep(1000);
			} catch (Exception e) {}
		}

		
		// Ends the program with status 0 when registration did not succeed.
		if (!registration.registrationSuccessful()) {
			System.exit(0);
		}
		
		SplashScreen splash = new SplashScreen();
	
		String filepath = null;
		
		if (filename != null && filename.length() > 0) {
			try {
				// Relative paths are resolved against the working directory; "docs/a.mxx" from
				// /home/u gives /home/u/docs/a.mxx.
				filepath = new File(filename).getAbsolutePath();				
			} catch (Exception e) {}
		}
		
		editor.createAndShowGUI(filepath);
		splash.dispose();
		new TipOfTheDay();

		MacJavaUpdate.checkJava(editor.frame);
		editor.timeForUpdateCheck();
		return editor;
	}
	
	/**
	 * Skips the check for a trial version, when checks are disabled, or when fewer than 14 days
	 * have passed since lastupdatecheck. For example, a check stored on the 1st allows the next
	 * one from the 15th onward. The check itself runs on a background thread.
	 */
	private void timeForUpdateCheck() {
		if (trialversion) return;
		if (!updatecheck) return;
		if (lastupdatecheck != null) {
			// skip the check if the last one is less than 14 days ago
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(Long.parseLong(lastupdatecheck)));
			cal.add(Calendar.DAY_OF_MONTH, 14);
			if (Calendar.getInstance().before(cal)) return;
		}
		UpdateThread uthread = new UpdateThread(this);
		uthread.start();
	}
	
	/**
	 * Runs the update check off the caller's thread. Only when an update is found does it store
	 * the current time as the last check and show a non-modal dialog, centred horizontally with
	 * its top at half the screen height. For example, on a 1920 by 1080 screen a 400 px wide
	 * dialog is placed at (760, 540).
	 */
	class UpdateThread extends Thread implements Runnable {
		
		XmlEditor ed;
		
		public UpdateThread(XmlEditor ed) {
			this.ed = ed;
		}
		
		public void run() {
			if (UpdateChecker.checkUpdate()) {
				JDialog update = new JDialog(ed.frame);
				// Save a new update time automatically.
				EditorContext.getEditorPreferences().lastUpdateCheck(Long.toString(
						Calendar.getInstance().getTimeInMillis()));
				
				JTextArea text = new JTextArea("There is a newer version of the software available\n for download at http://support.vendor.example.");
				text.setEditable(false);
				update.getContentPane().add(text);
				update.pack();
				Rectangle r = ed.frame.getGraphicsConfiguration().getBounds();
				update.setLocation((int)(r.getWidth()/2.0-update.getWidth()/2),
						(int)(r.getHeight()/2.0));
				update.show();	
			}
		}
	}

	/**
	 * Shows anything that is not a regular file, such as folders, so the user can browse. Files
	 * pass only with the listed suffixes in these exact cases, so "a.mXx" is hidden.
	 */
	class MxxFileFilter extends FileFilter {

		public MxxFileFilter() {}

		public boolean accept(File file) {
			if (!file.isFile()) return true;
			String path = file.getAbsolutePath();
			if (path.endsWith(".mxx") || path.endsWith(".Mxx") || 
					path.endsWith(".mxx_prj") ||
					path.endsWith(".MXX") || path.endsWith(".xml") || 
					path.endsWith(".Xml") || path.endsWith(".XML")) return true;
			else return false;
		}

		public String getDescription() {
			return "MXX and XML files";
		}
	}	
	
	/**
	 * Called when the wizard finishes. A null project file means there is nothing to open.
	 * Template projects open from the event's templates; other projects open the file at the path.
	 */
	public void openProject(WizardEvent e) {
		String path = e.getProjectFile();
		if (path == null) return;
		if (e.isMagicProject()) {
			createMagicProject(e.getTemplates(),true);
		} else {
			openFile(path,true);
		}
	}
	
	/**
	 * Opens the project in a new "Template" tab with fileName taken from the project, and queues
	 * syntax highlighting like openFile. It returns the editor so openFile can restore the loaded
	 * template state into it.
	 */
	public MaxdoxEditor createMagicProject(TemplateProject project, boolean updateTabTitle) {
		StringBuffer text = new StringBuffer();
		String textStr = "";
		String line = "";
		
		MaxdoxEditor max = createTemplatePane(project);
		max.fileName = null;
		tabs.add(max, "Template");		
		tabs.setSelectedIndex(tabs.getTabCount()-1);		
		maxdoxEditor = max;
		max.requestFocus();
	
		fileName = null;
		fileName = project.getProjectFile();
		
		try {    
			boolean emptyTab = false;
			if (maxdoxEditor.getText() == null || maxdoxEditor.getText().length() == 0) {
				emptyTab = true;
			}
			max.fileName = fileName;
			max.setCaretPosition(0);
			if (tabs.getTabCount() == 0) {
				tabs.add(max, (new File(max.fileName)).getName());
				tabs.setSelectedIndex(0);
			} else if (emptyTab) {
				tabs.removeTabAt(tabs.getSelectedIndex());
				tabs.add(max, tabs.getSelectedIndex());
				if (updateTabTitle) {
					tabs.setTitleAt(tabs.getSelectedIndex(), (new File(max.fileName)).getName());
				}
			} else {
				tabs.add(max, (new File(max.fileName)).getName());
				tabs.setSelectedIndex(tabs.getTabCount()-1);
			}
			maxdoxEditor = max;
			maxdoxEditor.requestFocus();
			menuBar = createMenuBar();
			frame.setJMenuBar(menuBar);
			
		}  catch (Exception e) {
			showError("Error showing opened file: ",e);
		}
		maxdoxEditor.setErrorText("");	
		setStatusBarText(fileName + " opened.");
		

		Runnable doWorkRunnable = new Runnable() {
			public void run() {
				maxdoxEditor.undoableEditListener.setSkipEdits(true);
				highlightingSyntax = true;				
				maxdoxEditor.mydocument.highlightSyntax();
				highlightingSyntax = false;
				maxdoxEditor.undoableEditListener.setSkipEdits(false);
			}
		};
		SwingUtilities.invokeLater(doWorkRunnable);
		return max;
	}
	
}
