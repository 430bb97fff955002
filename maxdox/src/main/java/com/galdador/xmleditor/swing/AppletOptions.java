/*
 * Collects applet export settings for the file open in the editor and runs the export. The
 * constructor builds the form, captures the screen size and font name from editor preferences,
 * then fills the fields from the editor's current file, and shows the dialog only if that works.
 * Changes to mute, popup, keypad or screen size recompute the applet size through AppletHtml.
 * Edits to the name or directory refresh the jar and html path labels. Export checks the target,
 * copies the options into an AppletExport as strings, exports the project and closes; cancel
 * restores the two combo selections and disposes.
 */
package com.galdador.xmleditor.swing;

import com.galdador.media.AppletHtml;
import com.galdador.server.ServerManager;
import com.galdador.server.export.AppletExport;
import com.galdador.server.export.ExportException;
import com.galdador.server.export.Project;
import com.galdador.xmleditor.OptionsDialog;
import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.EditorPreferences;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog for entering options about exporting the current script to applet.
 *
 */
public class AppletOptions extends JDialog {
    
    /**
     * Parent directory of the export target. It is set from the editor file in initFields and
     * replaced by Browse, and is joined with the name field text to form the jar, html and export
     * paths.
     */
    private String directory;
    /**
     * Base name of the editor file without its last four characters. It only seeds the name field;
     * later paths read the field text, not this value.
     */
    private String name;
    /**
     * Screen size and font name read from preferences when the dialog opens. Cancel, and a
     * successful export through it, put the combos back to these values before disposing.
     */
    private String originalSize;
    private String originalFont;
    
    /**
     * Starting applet size only: initFields calls updateAppletSize, which overwrites both values
     * before the dialog is shown.
     */
    private int appletWidth = 274, appletHeight = 522;
    /**
     * Default painting delay text, replaced in initFields by the "paintdelay" preference.
     */
    private String paintingDelay="200";
    /**
     * Default font sizes, replaced in initFields from the viewer font preferences. Export reads
     * the text fields, not these ints.
     */
    private int small=10, medium=12, large=14;
    
    /**
     * Shared editor preferences that supply the screen size, font name, painting delay and font
     * sizes used to fill the form.
     */
    private EditorPreferences prefs = EditorContext.getEditorPreferences();
    
    /** Creates new form AppletOptions */
    public AppletOptions(Frame parent, boolean modal) {
        super(parent, modal);
        // The components must exist before initFields writes into them and before updateAppletSize
        // reads the combos and check boxes.
        initComponents();
        EditorContext.centerWindow(this);
        // Records the preference selections first, so Cancel can restore them whatever the user
        // picks later.
        initValues();
        // The dialog is shown only when the fields could be filled from the current editor file.
        // If initFields returns false, the dialog is disposed without being shown.
        if ( initFields() ) { // Successful
            // When modal is true, setVisible(true) blocks until the dialog is hidden or disposed,
            // so the constructor returns only after the user exports, cancels or closes the
            // window.
            setVisible(true);
            
        } else {
            dispose();
        }
    }
    
    /**
     * Builds a single column panel, jPanel1, whose rows at gridy 0 to 5 hold the applet options,
     * toolbar, screen size, viewer options, viewer font and buttons sections. Each titled section
     * has its own GridBagLayout. Cells added without gridx are placed left to right in the order
     * they are added.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        appletOptionsPanel1 = new JPanel();
        directoryLabel1 = new JLabel();
        browseButton1 = new JButton();
        nameLabel1 = new JLabel();
        nameField1 = new JTextField();
        jarLabel1 = new JLabel();
        jarField1 = new JLabel();
        htmlLabel1 = new JLabel();
        htmlField1 = new JLabel();
        toolbarFunctionsPanel1 = new JPanel();
        muteBox1 = new JCheckBox();
        screenSizePanel1 = new JPanel();
        screenSizeLabel1 = new JLabel();
        screenSizeCombo1 = new JComboBox<Object>();
        appletSizeLabel1 = new JLabel();
        appletWidthField1 = new JTextField();
        xLabel1 = new JLabel();
        appletHeightField1 = new JTextField();
        viewerOptionsPanel1 = new JPanel();
        popupBox1 = new JCheckBox();
        keypadLabel1 = new JLabel();
        keypadCombo1 = new JComboBox<Object>();
        paintingDelayLabel1 = new JLabel();
        paintingDelayField1 = new JTextField();
        msLabel1 = new JLabel();
        viewerFontPanel1 = new JPanel();
        fontNameLabel1 = new JLabel();
        fontNameCombo1 = new JComboBox<Object>();
        smallLabel1 = new JLabel();
        smallField1 = new JTextField();
        mediumLabel1 = new JLabel();
        mediumField1 = new JTextField();
        largeLabel1 = new JLabel();
        largeField1 = new JTextField();
        buttonsPanel1 = new JPanel();
        cancelButton1 = new JButton();
        exportButton1 = new JButton();

        // The content pane holds only jPanel1, with default constraints, so the form keeps its
        // preferred size and stays centered if the dialog grows.
        getContentPane().setLayout(new GridBagLayout());

        // Closing the window disposes the dialog directly, without the combo restore that Cancel
        // performs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Applet Export");
        jPanel1.setLayout(new GridBagLayout());

        appletOptionsPanel1.setLayout(new GridBagLayout());

        appletOptionsPanel1.setBorder(BorderFactory.createTitledBorder("Applet Options"));
        appletOptionsPanel1.setMinimumSize(new Dimension(458, 100));
        // Every section panel prefers a width of 500 pixels, so the stacked sections line up at
        // the same width.
        appletOptionsPanel1.setPreferredSize(new Dimension(500, 100));
        directoryLabel1.setText("Directory");
        directoryLabel1.setToolTipText("Applet directory");
        directoryLabel1.setMinimumSize(new Dimension(67, 15));
        directoryLabel1.setPreferredSize(new Dimension(67, 15));
        // First row of the section: directory label, Browse button, name label and name field,
        // placed in the order they are added.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 4, 0, 0);
        appletOptionsPanel1.add(directoryLabel1, gridBagConstraints1);

        browseButton1.setText("Browse");
        browseButton1.setToolTipText("Select a new directory for the applet");
        browseButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 4, 0, 0);
        appletOptionsPanel1.add(browseButton1, gridBagConstraints1);

        nameLabel1.setText("Publication Name");
        nameLabel1.setToolTipText("Name of the applet");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 8, 0, 0);
        appletOptionsPanel1.add(nameLabel1, gridBagConstraints1);

        nameField1.setToolTipText("Edit the name of the applet");
        nameField1.setMinimumSize(new Dimension(169, 19));
        nameField1.setPreferredSize(new Dimension(169, 19));
        // keyReleased sees the field text after the edit, so the jar and html labels follow each
        // keystroke.
        nameField1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                nameField1KeyReleased(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 4, 0, 4);
        appletOptionsPanel1.add(nameField1, gridBagConstraints1);

        // Plain 10-point Dialog font for the read-only path rows.
        jarLabel1.setFont(new Font("Dialog", 0, 10));
        jarLabel1.setText("Applet File");
        jarLabel1.setToolTipText("Applet jar name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 0);
        appletOptionsPanel1.add(jarLabel1, gridBagConstraints1);

        jarField1.setFont(new Font("Dialog", 0, 10));
        jarField1.setToolTipText("Applet jar name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        // The jar path spans three columns, under Browse, the name label and the name field, so
        // long paths have room.
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
        appletOptionsPanel1.add(jarField1, gridBagConstraints1);

        htmlLabel1.setFont(new Font("Dialog", 0, 10));
        htmlLabel1.setText("Html File");
        htmlLabel1.setToolTipText("Applet html name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(4, 4, 2, 0);
        appletOptionsPanel1.add(htmlLabel1, gridBagConstraints1);

        htmlField1.setFont(new Font("Dialog", 0, 10));
        htmlField1.setToolTipText("Applet html name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        // A weight of 1.0 against 0.1 elsewhere lets the html row take most of the section's spare
        // space.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(4, 4, 2, 4);
        appletOptionsPanel1.add(htmlField1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
        jPanel1.add(appletOptionsPanel1, gridBagConstraints1);

        toolbarFunctionsPanel1.setLayout(new GridBagLayout());

        toolbarFunctionsPanel1.setBorder(BorderFactory.createTitledBorder("Toolbar Functions"));
        toolbarFunctionsPanel1.setPreferredSize(new Dimension(500, 60));
        muteBox1.setText("Mute Button");
        muteBox1.setToolTipText("Mute button in applet toolbar");
        muteBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // LEADING places the caption before the check box.
        muteBox1.setHorizontalTextPosition(SwingConstants.LEADING);
        muteBox1.setMargin(new Insets(0, 0, 0, 0));
        // A ChangeListener on a button fires for every model change, such as press, arm and
        // rollover, not only selection. updateAppletSize can therefore run several times per
        // click; each run just recomputes and rewrites the size fields.
        muteBox1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                muteBox1StateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 4, 2, 0);
        toolbarFunctionsPanel1.add(muteBox1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
        jPanel1.add(toolbarFunctionsPanel1, gridBagConstraints1);

        screenSizePanel1.setLayout(new GridBagLayout());

        screenSizePanel1.setBorder(BorderFactory.createTitledBorder("Screen Size"));
        screenSizePanel1.setPreferredSize(new Dimension(500, 60));
        screenSizeLabel1.setText("Viewer Screen");
        screenSizeLabel1.setToolTipText("Size of the Maxdox publication screen");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 4, 2, 0);
        screenSizePanel1.add(screenSizeLabel1, gridBagConstraints1);

        // Entries are read back as text by getScreenWidth and getScreenHeight, which split them at
        // the "x" and the first space.
        screenSizeCombo1.setModel(OptionsDialog.getScreenSizes());
        screenSizeCombo1.setToolTipText("Size of the Maxdox publication screen");
        // Each selection recomputes the applet dimensions shown in the width and height fields.
        screenSizeCombo1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                screenSizeCombo1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        screenSizePanel1.add(screenSizeCombo1, gridBagConstraints1);

        appletSizeLabel1.setText("Applet Size");
        appletSizeLabel1.setToolTipText("Size of the applet on html page");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 8, 2, 0);
        screenSizePanel1.add(appletSizeLabel1, gridBagConstraints1);

        appletWidthField1.setToolTipText("Width of the applet on html page");
        appletWidthField1.setMinimumSize(new Dimension(40, 19));
        appletWidthField1.setPreferredSize(new Dimension(40, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        screenSizePanel1.add(appletWidthField1, gridBagConstraints1);

        xLabel1.setText("x");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        screenSizePanel1.add(xLabel1, gridBagConstraints1);

        appletHeightField1.setToolTipText("Height of the applet on html page");
        appletHeightField1.setMinimumSize(new Dimension(40, 19));
        appletHeightField1.setPreferredSize(new Dimension(40, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // Weight 1.0 on the last cell pushes spare width to its right, keeping the size controls
        // packed to the left.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        screenSizePanel1.add(appletHeightField1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
        jPanel1.add(screenSizePanel1, gridBagConstraints1);

        viewerOptionsPanel1.setLayout(new GridBagLayout());

        viewerOptionsPanel1.setBorder(BorderFactory.createTitledBorder("Viewer Options"));
        viewerOptionsPanel1.setPreferredSize(new Dimension(500, 60));
        popupBox1.setText("Popup");
        popupBox1.setToolTipText("Make the applet show on a pop-up screen");
        popupBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        popupBox1.setHorizontalTextPosition(SwingConstants.LEADING);
        popupBox1.setMargin(new Insets(0, 0, 0, 0));
        // The popup flag is an input to both the width and the height computation.
        popupBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                popupBox1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 4, 2, 0);
        viewerOptionsPanel1.add(popupBox1, gridBagConstraints1);

        keypadLabel1.setText("Keypad");
        keypadLabel1.setToolTipText("Set the type of keypad on the viewer");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 8, 2, 0);
        viewerOptionsPanel1.add(keypadLabel1, gridBagConstraints1);

        // getKeypad maps indexes 0, 1 and 2 to "on", "off" and "alloff". Reordering these strings
        // changes what is exported.
        keypadCombo1.setModel(new DefaultComboBoxModel<String>(new String[] { "Full", "Numpad off", "Off" }));
        keypadCombo1.setToolTipText("Set the type of keypad on the viewer");
        keypadCombo1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                keypadCombo1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        viewerOptionsPanel1.add(keypadCombo1, gridBagConstraints1);

        paintingDelayLabel1.setText("Painting Delay");
        paintingDelayLabel1.setToolTipText("Viewer screen refresh delay");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 8, 2, 0);
        viewerOptionsPanel1.add(paintingDelayLabel1, gridBagConstraints1);

        paintingDelayField1.setToolTipText("Viewer screen refresh delay");
        paintingDelayField1.setMinimumSize(new Dimension(40, 19));
        paintingDelayField1.setPreferredSize(new Dimension(40, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        viewerOptionsPanel1.add(paintingDelayField1, gridBagConstraints1);

        msLabel1.setText("ms");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // As with the height field, the last cell takes the spare width so the delay controls stay
        // packed left.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        viewerOptionsPanel1.add(msLabel1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
        jPanel1.add(viewerOptionsPanel1, gridBagConstraints1);

        viewerFontPanel1.setLayout(new GridBagLayout());

        viewerFontPanel1.setBorder(BorderFactory.createTitledBorder("Viewer Font"));
        viewerFontPanel1.setMinimumSize(new Dimension(298, 82));
        viewerFontPanel1.setPreferredSize(new Dimension(500, 82));
        fontNameLabel1.setText("Name");
        fontNameLabel1.setToolTipText("Viewer font name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 4, 2, 0);
        viewerFontPanel1.add(fontNameLabel1, gridBagConstraints1);

        // The font model comes from OptionsDialog; getFontName reads the selection with toString.
        fontNameCombo1.setModel(OptionsDialog.getViewerFontModel());

        fontNameCombo1.setToolTipText("Viewer font name");
        fontNameCombo1.setMaximumSize(new Dimension(82, 24));
        gridBagConstraints1 = new GridBagConstraints();
        // gridwidth 5 spans the font name combo over the columns of the size row below it.
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        viewerFontPanel1.add(fontNameCombo1, gridBagConstraints1);

        smallLabel1.setText("Small Size");
        smallLabel1.setToolTipText("Small font size");
        gridBagConstraints1 = new GridBagConstraints();
        // Second row: label and field pairs at explicit columns 0 to 5.
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 4, 2, 0);
        viewerFontPanel1.add(smallLabel1, gridBagConstraints1);

        smallField1.setToolTipText("Small font size");
        smallField1.setMinimumSize(new Dimension(30, 19));
        smallField1.setPreferredSize(new Dimension(30, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        viewerFontPanel1.add(smallField1, gridBagConstraints1);

        mediumLabel1.setText("Medium Size");
        mediumLabel1.setToolTipText("Medium font size");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        viewerFontPanel1.add(mediumLabel1, gridBagConstraints1);

        mediumField1.setToolTipText("Medium font size");
        mediumField1.setMinimumSize(new Dimension(30, 19));
        mediumField1.setPreferredSize(new Dimension(30, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        viewerFontPanel1.add(mediumField1, gridBagConstraints1);

        largeLabel1.setText("Large Size");
        largeLabel1.setToolTipText("Large font size");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        viewerFontPanel1.add(largeLabel1, gridBagConstraints1);

        largeField1.setToolTipText("Large font size");
        largeField1.setMinimumSize(new Dimension(30, 19));
        largeField1.setPreferredSize(new Dimension(30, 19));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        viewerFontPanel1.add(largeField1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(4, 4, 0, 4);
        jPanel1.add(viewerFontPanel1, gridBagConstraints1);

        buttonsPanel1.setLayout(new GridBagLayout());

        cancelButton1.setText("Cancel");
        cancelButton1.setToolTipText("Cancel applet export");
        cancelButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        // Cancel is anchored southwest and Export southeast, so they sit at opposite ends of the
        // button row.
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(0, 2, 0, 0);
        buttonsPanel1.add(cancelButton1, gridBagConstraints1);

        exportButton1.setText("Export");
        exportButton1.setToolTipText("Create the applet");
        exportButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        buttonsPanel1.add(exportButton1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        // weighty 1.0 gives the button row all spare vertical space, keeping the sections above
        // packed to the top.
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(12, 4, 4, 4);
        jPanel1.add(buttonsPanel1, gridBagConstraints1);

        getContentPane().add(jPanel1, new GridBagConstraints());

        // pack sets the dialog size from the preferred sizes, which the constructor needs before
        // centerWindow positions it.
        pack();
    }//GEN-END:initComponents

    private void muteBox1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_muteBox1StateChanged
        // The mute flag is one of the inputs to the applet height.
        updateAppletSize();
    }//GEN-LAST:event_muteBox1StateChanged

    private void exportButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportButton1ActionPerformed
        // checkTarget receives this dialog, the directory and the name text. If it returns false,
        // nothing is exported and the dialog stays open.
        if(!ExportDialog.checkTarget(this, directory, nameField1.getText()))
            return;
        // The project is built from the editor's current file name. The directory and name chosen
        // here only set the export path.
        String mxxfile = EditorContext.getXmlEditor_DO_NOT_USE().getFilename();
        Project project = new Project(mxxfile);
        // Sets the Maxdox path to the JVM's working directory before the export runs.
        ServerManager.setMaxdoxPath(System.getProperty("user.dir"));
        
        AppletExport ae = new AppletExport();
        // Calls this class's getName, which returns the directory plus the name text without an
        // extension, for example "/work/pubs/demo".
        ae.setExportPath(getName());
        ae.setMute(getMute());
        ae.setScreenshot(getScreenshot());
        ae.setPopup(getPopup());
        ae.setKeypad(getKeypad());
        
        // Screen width and height come from the combo selection, not from the applet size fields.
        ae.setScreenWidth(getScreenWidth());
        ae.setScreenHeight(getScreenHeight());
        
        // The paint delay and font sizes are passed as the field text, without parsing here.
        ae.setPaintDelay(getPaintDelay());
        
        ae.setFontName(getFontName());
        ae.setSmallSize(getSmallFont());
        ae.setMediumSize(getMediumFont());
        ae.setLargeSize(getLargeFont());
        
        try {
            project.export(ae);
        } catch ( ExportException ex) {
            // An ExportException is printed to the error stream and shown to the user, and the
            // dialog stays open.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Export failed: " + ex.getMessage(), "Applet Export", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Lists the produced files to the user before the dialog closes.
        ExportDialog.showExportedFiles(this, project);
        // Export also goes through the Cancel handler. The screen size and font combos are reset
        // to the values read when the dialog opened, and then the dialog is disposed, once the
        // export has succeeded.
        cancelButton1ActionPerformed(evt); // close the dialog
    }//GEN-LAST:event_exportButton1ActionPerformed
    
    private void cancelButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButton1ActionPerformed
        // setSelectedItem notifies the combo's action listeners, so updateAppletSize runs once
        // more before dispose. On a non-editable combo, a value not in the model leaves the
        // current selection unchanged.
        screenSizeCombo1.setSelectedItem(originalSize); // restore the original selection
        fontNameCombo1.setSelectedItem(originalFont); // restore the original selection
        dispose();
    }//GEN-LAST:event_cancelButton1ActionPerformed
    
    /** By changing to popup, html sizes will change.
     */
    private void popupBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_popupBox1ActionPerformed
        updateAppletSize();
    }//GEN-LAST:event_popupBox1ActionPerformed
    
    /** Screen size has been changed, so update the applet size fields on the HTML page.
     */
    private void screenSizeCombo1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_screenSizeCombo1ActionPerformed
        updateAppletSize();
    }//GEN-LAST:event_screenSizeCombo1ActionPerformed
    
    /** Change state of keypad removes the keypad and this affects applet size. */
    private void keypadCombo1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_keypadCombo1ActionPerformed
        updateAppletSize();
    }//GEN-LAST:event_keypadCombo1ActionPerformed
    
    private void browseButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButton1ActionPerformed
        // A null result, as when the chooser is dismissed, leaves the directory and the path
        // labels unchanged.
        File openedFile = EditorContext.openFileChooser(null, directory, "Choose a directory", null, true);
        if (openedFile != null) {
            // Only the directory changes; the name field keeps its text, and the labels are
            // rebuilt from both.
            directory = openedFile.getPath();
            updatePaths();
        }
    }//GEN-LAST:event_browseButton1ActionPerformed
    
    private void nameField1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_nameField1KeyReleased
        // Rebuilds both path labels from the current field text.
        updatePaths();
    }//GEN-LAST:event_nameField1KeyReleased
    
    public void initValues() {
        // Read once per dialog; these are the values Cancel restores.
        originalSize = prefs.getScreenSize();
        originalFont = prefs.getFontName();
    }
    
    /** The size of screen, the popup, mute and keypad options affect the applet
     * dimensions on the HTML page.
     */
    public void updateAppletSize() {
        // Both dimensions come from AppletHtml using the string flags produced by the getters
        // below; the screenshot flag is always "off".
        appletWidth = AppletHtml.getAppletWidth(getScreenWidth(), getPopup());
        appletHeight = AppletHtml.getAppletHeight(getScreenHeight(), getMute(), getScreenshot(), getKeypad(), getPopup());
        // The text fields are overwritten on every recompute, so a hand edit to width or height is
        // lost at the next option change.
        updateSizeFields();
    }
    
    public void updateSizeFields() {
        int w = appletWidth;
        int h = appletHeight;
        // The ints are written as decimal text; with the field defaults this gives "274" and
        // "522".
        appletWidthField1.setText("" + w);
        appletHeightField1.setText("" + h);
    }
    
    public boolean initFields() {
        
        File mxxFile;
        try {
            // Any exception, for example with no editor open or a null file name (new File(null)
            // throws NullPointerException), makes initFields return false, and the constructor
            // then disposes the dialog unseen.
            mxxFile = new File(EditorContext.getXmlEditor_DO_NOT_USE().getEditor().fileName);
        }catch(Exception e) {
            return false;
        }
        
        // getParent returns null for a name with no parent part; the concatenation in updatePaths
        // and getName would then produce the text "null".
        directory = mxxFile.getParent();
        name = mxxFile.getName();
        // Drops the last four characters, taking them to be an extension: "demo.mxx" gives "demo".
        // A name shorter than four characters makes substring throw, outside the try above.
        name = name.substring(0,name.length()-4);
        
        nameField1.setText(name);
        // The name field must hold the name first, because updatePaths reads the field text.
        updatePaths();
        
        // Runs with the controls at their default selections, so the first size shown reflects
        // those defaults and the chosen screen size.
        updateAppletSize();
        
        // The preference string goes straight into the field; export later reads the field text.
        paintingDelay=prefs.getProperty("paintdelay");
        paintingDelayField1.setText(paintingDelay);
        
        // The three sizes from preferences are shown as decimal text in their fields.
        small = prefs.getViewerFontSmallSize();
        medium = prefs.getViewerFontMediumSize();
        large = prefs.getViewerFontLargeSize();
        smallField1.setText(""+small);
        mediumField1.setText(""+medium);
        largeField1.setText(""+large);
        return true;
    }
    
    public void updatePaths() {
        // With directory "/work/pubs" and name "demo", the labels show "/work/pubs/demo.jar" and
        // "/work/pubs/demo.html". They are display only and never read back.
        jarField1.setText(directory+File.separatorChar+nameField1.getText()+".jar");
        htmlField1.setText(directory+File.separatorChar+nameField1.getText()+".html");
    }
    
    /**
     * Overrides Component.getName, so any caller asking this dialog for its component name gets
     * the export base path. It uses the same prefix as updatePaths, without an extension.
     */
    public String getName(){
        return directory+File.separatorChar+nameField1.getText();
    }
    
    /**
     * Returns the field text, which can differ from the computed size if the user edited it.
     */
    public String getAppletWidth() {
        return appletWidthField1.getText();
    }
    
    public String getAppletHeight() {
        return appletHeightField1.getText();
    }
    
    /**
     * Returns the "on" or "off" strings that AppletHtml and AppletExport receive.
     */
    public String getMute() {
        if( muteBox1.isSelected() ) {
            return "on";
        } else {
            return "off";
        }
    }
    
    /**
     * Constant "off": no control in this dialog changes it, so the screenshot flag sent to
     * AppletHtml and the export is always off.
     */
    public String getScreenshot() {
        return "off";
    }
    
    public String getPopup() {
        return popupBox1.isSelected()?"on":"off";
    }
    
    
    /** There are 3 keypad options: full, numpad off and off. */
    public String getKeypad() {
        // Index 1 ("Numpad off") gives "off" and index 2 ("Off") gives "alloff". Index 0 ("Full"),
        // and -1 when nothing is selected, fall through to "on".
        if ( keypadCombo1.getSelectedIndex() == 1) { return "off"; }
        if ( keypadCombo1.getSelectedIndex() == 2) { return "alloff"; }
        return "on";
    }
    
    
    /** Stored in prefs in mxxeditor: "480x320 Handheld". */
    public String getScreenWidth() {
        // Falls back to the preference screen size when the combo has no selection.
        String screenSize = null;
        Object selected = screenSizeCombo1.getSelectedItem();
        if ( selected == null )
            screenSize = prefs.getScreenSize();
        else
            screenSize = selected.toString();
        // "480x320 Handheld" has its "x" at index 3, so the result is "480". A string without "x"
        // makes substring(0, -1) throw.
        return screenSize.substring(0,screenSize.indexOf("x"));
    }
    
    /** Stored in prefs in mxxeditor: "480x320 Handheld". */
    public String getScreenHeight() {
        String screenSize = null;
        Object selected = screenSizeCombo1.getSelectedItem();
        if ( selected == null )
            screenSize = prefs.getScreenSize();
        else
            screenSize = selected.toString();
        // For "480x320 Handheld" the start is 3 + 1 = 4 and the first space is at 7, giving "320".
        // A string with no space after the height, such as "480x320", gives an end of -1, and
        // substring throws.
        return screenSize.substring(screenSize.indexOf("x")+1,screenSize.indexOf(" "));
    }
    
    public String getPaintDelay() {
        // Returned as typed, without parsing; it may be empty.
        return paintingDelayField1.getText();
    }
    
    public String getFontName() {
        // Needs a selected item; with none, the toString call throws NullPointerException.
        return fontNameCombo1.getSelectedItem().toString();
    }
    
    public String getSmallFont() {
        // The font size getters return the field text as typed, like the painting delay.
        return smallField1.getText();
    }
    
    public String getMediumFont() {
        return mediumField1.getText();
    }
    
    public String getLargeFont() {
        return largeField1.getText();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField appletHeightField1;
    private JPanel appletOptionsPanel1;
    private JLabel appletSizeLabel1;
    private JTextField appletWidthField1;
    private JButton browseButton1;
    private JPanel buttonsPanel1;
    private JButton cancelButton1;
    private JLabel directoryLabel1;
    private JButton exportButton1;
    /**
     * The combo fields use raw types; their values are read with toString.
     */
    private JComboBox fontNameCombo1;
    private JLabel fontNameLabel1;
    private JLabel htmlField1;
    private JLabel htmlLabel1;
    private JPanel jPanel1;
    private JLabel jarField1;
    private JLabel jarLabel1;
    /**
     * The item order here fixes the index mapping used by getKeypad.
     */
    private JComboBox keypadCombo1;
    private JLabel keypadLabel1;
    private JTextField largeField1;
    private JLabel largeLabel1;
    private JTextField mediumField1;
    private JLabel mediumLabel1;
    private JLabel msLabel1;
    private JCheckBox muteBox1;
    private JTextField nameField1;
    private JLabel nameLabel1;
    private JTextField paintingDelayField1;
    private JLabel paintingDelayLabel1;
    private JCheckBox popupBox1;
    /**
     * Its selected item must keep the "WxH name" form parsed by getScreenWidth and
     * getScreenHeight.
     */
    private JComboBox screenSizeCombo1;
    private JLabel screenSizeLabel1;
    private JPanel screenSizePanel1;
    private JTextField smallField1;
    private JLabel smallLabel1;
    private JPanel toolbarFunctionsPanel1;
    private JPanel viewerFontPanel1;
    private JPanel viewerOptionsPanel1;
    private JLabel xLabel1;
    // End of variables declaration//GEN-END:variables
    
}
