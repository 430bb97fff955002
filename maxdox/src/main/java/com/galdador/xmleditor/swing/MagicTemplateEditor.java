/*
 * Builds a tabbed form of template editors beside a help box and two toggle buttons, and turns the
 * editors' state back into script text. Each tab is a HelpPanel that lays out Editor components on
 * a grid, on a main card and, once setOptionalEditor has been called, on an optional card chosen
 * with the buttons. HelpPanel.notifyTextChanged forwards to this class, which pushes the template
 * project's XML into the MaxdoxEditor if one is set. Tab changes refresh the help text, the viewer
 * page and the buttons.
 */
package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.MaxdoxEditor;
import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.ImageFactory;
import com.galdador.xmleditor.plugin.Editor;
import com.galdador.xmleditor.plugin.TemplateEditor;
import com.galdador.xmleditor.plugin.TemplateEditorTab;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSeparator;

public class MagicTemplateEditor extends javax.swing.JPanel {
    
    private TemplateEditor templateEditor = null;
    private MaxdoxEditor maxdoxEditor = null;
    
    /**
     * Holds the HelpPanels in the order addTab appended them, which matches the tab order of
     * editorTabs, so an index from the tabbed pane can be used here.
     */
    private Vector tabList = new Vector();
    
    /**
     * One tab's content: a CardLayout panel whose cards are GridBagLayout panels of editors, plus
     * the tab's help text, its viewer page and a lookup of its editors by index and by name.
     */
    public class HelpPanel extends JPanel implements TemplateEditorTab {
        
	private String helpText = "";
	
	private int gridX = 0;
	/**
	 * Placement cursor for the panel being filled. gridY starts at -1 so that the first new row
	 * becomes row 0. maxX is the highest column reached by addOnRow and sizes separator().
	 * addedOnRow tells addOnRow whether gridX already points past the last cell.
	 */
	private int gridY = -1;
	private int maxX = 0;
	private boolean addedOnRow = true;
	
	private MagicTemplateEditor templateEditor = null;
	private Vector editorList = new Vector();
	
	private int page = -1;
	
	private JPanel mainEditor = new JPanel();
	private JPanel effectEditor = null;
	private CardLayout cards = new CardLayout();
	private Hashtable editorIndex = new Hashtable();
	
	public static final int MAIN = 0;
	public static final int OPTIONAL = 1;
	
	private int mode = MAIN;
	/**
	 * Saved cursor of the panel that is not being filled. setOptionalEditor and setMainEditor
	 * exchange it with the live cursor, so they must be called alternately, starting with
	 * setOptionalEditor, for each panel to keep its own rows. The optional panel starts from the
	 * same fresh values as the main one.
	 */
	private int swapGridX = 0;
	private int swapGridY = -1;
	private int swapMaxX = 0;
	private boolean swapAddedOnRow = true;
	
	private JPanel currentEditor = mainEditor;
	
	private String name;
	
	public HelpPanel(String help) {
	    super();
	    
	    helpText = help;
	    
	    mainEditor.setLayout(new GridBagLayout());
	    setLayout(cards);
	    super.add(mainEditor, "main");
	    cards.show(this, "main");
	}
	
	public String getName() {return name;}
	
	public void tabName(String name) {
	    this.name = name;
	}
	
	public String getHelp() {
	    return helpText;
	}
	
	public void add(Editor ed) {
	    add(ed, 1);
	}
	
	public Editor getEditor(int num) {
	    return (Editor)editorList.get(num);
	}
	
	public Editor getEditor(String name) {
	    return (Editor)editorIndex.get(name);
	}
	
	public void setTemplateEditor(MagicTemplateEditor ed) {
	    templateEditor = ed;
	}
	
	/**
	 * Creates the optional card on the first call only, then directs further additions to it and
	 * swaps in its saved grid cursor; from then on isOptional reports true.
	 */
	public void setOptionalEditor() {
	    if(effectEditor == null) {
		effectEditor = new JPanel();
		effectEditor.setLayout(new GridBagLayout());
		super.add(effectEditor, "optional");
	    }
	    currentEditor = effectEditor;
	    
	    // swap the grid position of the main and the optional editor
	    boolean tempRow = swapAddedOnRow;
	    swapAddedOnRow = addedOnRow;
	    addedOnRow = tempRow;
	    
	    int tempX = swapGridX;
	    swapGridX = gridX;
	    gridX = tempX;
	    
	    int tempY = swapGridY;
	    swapGridY = gridY;
	    gridY = tempY;
	    
	    int tempMax = swapMaxX;
	    swapMaxX = maxX;
	    maxX = tempMax;
	}
	
	public int getMode() { return mode; }
	
	public boolean isOptional() {
	    if(effectEditor != null) return true;
	    return false;
	}
	
	public void setMainMode() {
	    mode = MAIN;
	    cards.show(this, "main");
	}
	
	/**
	 * Without an optional card the tab stays on the main card and reports MAIN.
	 */
	public void setOptionalMode() {
	    if(effectEditor != null) {
	        cards.show(this, "optional");
	        mode = OPTIONAL;
	    } else mode = MAIN;
	}
	
	public void setMainEditor() {
	    currentEditor = mainEditor;
	    
	    boolean tempRow = swapAddedOnRow;
	    swapAddedOnRow = addedOnRow;
	    addedOnRow = tempRow;
	    
	    int tempX = swapGridX;
	    swapGridX = gridX;
	    gridX = tempX;
	    
	    int tempY = swapGridY;
	    swapGridY = gridY;
	    gridY = tempY;
	    
	    int tempMax = swapMaxX;
	    swapMaxX = maxX;
	    maxX = tempMax;
	}
	
	public void notifyTextChanged() {
	    if(templateEditor != null) {
		templateEditor.notifyTextChanged();
	    }
	}
	
	/**
	 * Starts a new row at column 0 and places the editor there, spanning width columns. Its
	 * position in editorList fixes its index for getEditor(int) and getInitCode. A repeated name
	 * replaces the earlier entry in the by-name lookup only.
	 */
	public void add(Editor ed, int width) {
	    ed.setHelpPanel(this);
	    
	    addedOnRow = false;
	    gridY++;
	    gridX = 0;
	    
	    GridBagConstraints c = getConstraints(width);
	    currentEditor.add(ed.getComponent(), c);
	    
	    editorList.add(ed);
	    editorIndex.put(ed.getName(), ed);
	}
	
	/**
	 * Places the editor in the current row, right of the last one. Example on a fresh panel:
	 * add(a) puts a at (0,0); addOnRow(b) sees addedOnRow false, moves gridX to 1, sets maxX to 1,
	 * places b at (1,0) and leaves gridX at 2; addOnRow(c) sets maxX to 2 and places c at (2,0).
	 * Called first on an empty panel, it raises gridY from -1 to 0 and uses column 0.
	 */
	public void addOnRow(Editor ed, int width) {
	    ed.setHelpPanel(this);
	    
	    if(!addedOnRow) gridX++;
	    if(gridX > maxX) maxX = gridX;
	    
	    addedOnRow = true;
	    
	    if(gridY < 0) gridY = 0;
	    
	    GridBagConstraints c = getConstraints(width);
	    currentEditor.add(ed.getComponent(), c);
	    
	    gridX++;
	    
	    editorList.add(ed);
	    editorIndex.put(ed.getName(), ed);
	}
	
	public void addOnRow(Editor ed) {
	    addOnRow(ed, 1);
	}
	
	/**
	 * Adds an empty filler in a new row with a large vertical weight and no horizontal weight, so
	 * the panel's extra height goes to it and the editors above stay packed at the top.
	 */
	public void pack() {
	    addedOnRow = false;
	    gridY++;
	    gridX = 0;
	    
	    GridBagConstraints c = getConstraints(1);
	    c.weighty = 100.0;
	    c.weightx = 0.0;
	    
	    JPanel p = new JPanel();
	    currentEditor.add(p, c);
	}
	
	public void separator() {
	    // Spans every column addOnRow has used; after the example at addOnRow, maxX is 2 and the
	    // separator spans 3 columns.
	    separator(maxX+1);
	}
	
	public void separator(int cols) {
	    JSeparator jSeparator = new JSeparator();
	    
	    addedOnRow = false;
	    gridY++;
	    gridX = 0;
	    
	    GridBagConstraints c = getConstraints(cols);
	    currentEditor.add(jSeparator, c);
	}	
	
	/**
	 * Emits two indented script lines per editor, using its editorList index so that the script
	 * can fetch it through getEditor(int). For a single editor whose init code is setText("x"),
	 * the lines are editor = tab.getEditor(0) and editor.setText("x").
	 */
	String getInitCode() {
	    String code = "";
	    for(int i = 0; i < editorList.size(); i++) {
		Editor ed = (Editor)editorList.get(i);
		code += "    editor = tab.getEditor(" + i + ")\n";
		code += "    editor." + ed.getInitCode() + "\n";
	    }
	    
	    return code;
	}
	
	private GridBagConstraints getConstraints(int width) {
	    GridBagConstraints gridBagConstraints = null;
	    
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.gridx = gridX;
	    gridBagConstraints.gridy = gridY;
	    gridBagConstraints.gridwidth = width;
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
	    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	    gridBagConstraints.weightx = 0.1;
	    gridBagConstraints.weighty = 0.1;
	    
	    return gridBagConstraints;
	}
	
	public void setViewerPage(int p) {
	    page = p;
	}
	
	/**
	 * page stays -1 until setViewerPage is called; only after that does selecting this tab switch
	 * the viewer page.
	 */
	protected void setPage() {
	    if(page > -1) EditorContext.setViewerPage(page);
	}
    }
    
    /**
     * Creates new form MagicTemplateEditor
     */
    public MagicTemplateEditor() {
        initComponents();

	effectButton.setIcon(ImageFactory.getInstance().getEffectIcon());
	pageButton.setIcon(ImageFactory.getInstance().getEditIcon());
    }
    
    /**
     * Adds the panel to the tabbed pane and to tabList in one step, which keeps the two
     * index-aligned for getTab and getSelectedTab.
     */
    public HelpPanel addTab(String name, String help) {
	HelpPanel jp = new HelpPanel(help);
	jp.tabName(name);
	jp.setTemplateEditor(this);
	editorTabs.add(name, jp);
	
	tabList.add(jp);
	
	return jp;
    }
    
    public TemplateEditorTab getSelectedTab() {
	if(editorTabs.getSelectedIndex() >= 0) {
	    return (TemplateEditorTab)tabList.get(editorTabs.getSelectedIndex());
        }
	return null;
    }
    
    public HelpPanel addTab(String name) {
	return addTab(name, "");
    }
    
    public TemplateEditorTab getTab(int num) {
	return (TemplateEditorTab)tabList.get(num);
    }
    
    public int getTabsSize() {
	return tabList.size();
    }
    
    public TemplateEditor getTemplateEditor() {
	return templateEditor;
    }
    
    /**
     * Builds the text of a restore_values function. For each tab i it writes a line fetching the
     * tab with getTab(i), followed by that tab's editor lines, so every editor is addressed by tab
     * index and editor index.
     */
    public String getInitCode() {
	String code = "def restore_values():\n";
	for(int i = 0; i < editorTabs.getTabCount(); i++) {
	    HelpPanel hp = (HelpPanel)editorTabs.getComponentAt(i);
	    code += "    tab = maxdox_editor.getTab(" + i + ")\n";
	    code += hp.getInitCode();
	}
	
	return code;
    }
    
    public void setTemplateEditor(TemplateEditor ed) {
	templateEditor = ed;
    }
    
    public void setMaxdoxEditor(MaxdoxEditor ed) {
	maxdoxEditor = ed;
    }
    
    /**
     * Sends the whole project XML, not only the changed value, and does nothing until
     * setMaxdoxEditor has been called.
     */
    public void notifyTextChanged() {
	if(maxdoxEditor != null) {
	    maxdoxEditor.setText(getText());
	}
    }
    
    public String getText() {
	if(templateEditor != null) {
	    return templateEditor.getTemplateProject().toXML();
	}
	
	return "";
    }
  
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        editorTabs = new javax.swing.JTabbedPane();
        helpPanel = new javax.swing.JPanel();
        helpTextArea = new javax.swing.JTextArea();
        buttonPanel = new javax.swing.JPanel();
        pageButton = new javax.swing.JToggleButton();
        effectButton = new javax.swing.JToggleButton();

        setLayout(new java.awt.GridBagLayout());

        editorTabs.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);
        editorTabs.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                editorTabsStateChanged(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(12, 2, 2, 2);
        add(editorTabs, gridBagConstraints);

        helpPanel.setLayout(new java.awt.GridLayout(1, 0));

        helpPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Help"));
        helpTextArea.setEditable(false);
        helpTextArea.setLineWrap(true);
        helpTextArea.setRows(10);
        helpTextArea.setText("fsg dfsklja sdkjl\u00f6asdfa sdfjklasdf \u00f6klsda\u00f6kjlsdgkjl\u00f6sdfa kjl\u00f6  jasdfl\u00f6d  asl\u00f6kfsd klasd \u00f6lkasdfl\u00f6k  sweroi \u00f6lftjaer\u00e590 f\u00f6l \u00f6foigj ae\u00f6awglkrj q34\u00e5p0t9q34u dkbmna seitotj qasdl\u00f6 kgj asd\u00f6wd kfjl\u00f6nah\u00f6 oiset opiy ejglf");
        helpTextArea.setWrapStyleWord(true);
        helpTextArea.setBorder(null);
        helpTextArea.setMaximumSize(new java.awt.Dimension(150, 200));
        helpTextArea.setMinimumSize(new java.awt.Dimension(150, 200));
        helpTextArea.setOpaque(false);
        helpTextArea.setPreferredSize(new java.awt.Dimension(150, 150));
        helpPanel.add(helpTextArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 22, 2);
        add(helpPanel, gridBagConstraints);

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        pageButton.setSelected(true);
        pageButton.setToolTipText("Page content editor.");
        pageButton.setActionCommand("y");
        pageButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        pageButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pageButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 4);
        buttonPanel.add(pageButton, gridBagConstraints);

        effectButton.setToolTipText("Additional effects editor.");
        effectButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        effectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                effectButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        buttonPanel.add(effectButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(buttonPanel, gridBagConstraints);

    }//GEN-END:initComponents

    private void effectButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_effectButtonActionPerformed
	effectButton.setSelected(true);
	pageButton.setSelected(false);
	// Switches only the selected tab; other tabs keep their own mode, which editorTabsStateChanged
	// reads back when they are selected.
	HelpPanel tab = (HelpPanel)editorTabs.getSelectedComponent();
	tab.setOptionalMode();
    }//GEN-LAST:event_effectButtonActionPerformed

    private void pageButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pageButtonActionPerformed
	effectButton.setSelected(false);
	pageButton.setSelected(true);
	HelpPanel tab = (HelpPanel)editorTabs.getSelectedComponent();
	tab.setMainMode();
    }//GEN-LAST:event_pageButtonActionPerformed

    /**
     * Runs on every tab change. It points the viewer at the tab's page if it has one and shows the
     * tab's help. It shows the toggle buttons only for tabs with an optional card, selecting the
     * button that matches the mode the tab was left in.
     */
    private void editorTabsStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_editorTabsStateChanged
	HelpPanel tab = (HelpPanel)editorTabs.getSelectedComponent();
	tab.setPage();
	helpTextArea.setText(tab.getHelp());
	if(tab.isOptional()) {
	    buttonPanel.setVisible(true);
	    if(tab.getMode() == HelpPanel.MAIN) {
		pageButton.setSelected(true);
		effectButton.setSelected(false);
	    } else {
		pageButton.setSelected(false);
		effectButton.setSelected(true);
	    }
	} else {
	    buttonPanel.setVisible(false);
	}
    }//GEN-LAST:event_editorTabsStateChanged
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JTabbedPane editorTabs;
    private javax.swing.JToggleButton effectButton;
    private javax.swing.JPanel helpPanel;
    private javax.swing.JTextArea helpTextArea;
    private javax.swing.JToggleButton pageButton;
    // End of variables declaration//GEN-END:variables
    
}
