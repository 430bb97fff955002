/*
 * Exports the document open in the editor as a midlet. The constructor builds the Swing layout,
 * seeds the directory and name from the open file, then shows the dialog or disposes it. The
 * directory is kept in a field, set by initFields and by Browse, while the name is kept in the
 * text field. Both feed updatePaths, which fills the preview labels, and getName, which gives the
 * export path. Export builds a Project from the editor's file name and hands it a MidletExport set
 * with the MIDP preference and that path. On success it lists the written files and closes.
 */
package com.galdador.xmleditor.swing;

import com.galdador.server.export.MidletExport;
import com.galdador.server.export.ExportException;
import com.galdador.server.export.Project;
import com.galdador.xmleditor.common.EditorContext;

import java.io.File;

/**
 * Dialog that exports the open project as a midlet for the MIDP version chosen in the Options.
 * The user picks a directory and a publication name, and the labels show the resulting
 * directory/name.jar and .jad paths.
 */
public class MidletOptions extends javax.swing.JDialog {
    /**
     * Parent folder of the open file until Browse replaces it. updatePaths, getName and the export
     * all read it, so it must be set before any of them runs.
     */
    private String directory;
    /**
     * Only seeds nameField in initFields. Later typing changes nameField, not this field, so read
     * the name from nameField.
     */
    private String name;
    /**
     * The jar and jad "fields" are read-only JLabels that preview the output paths. updatePaths
     * rewrites them.
     */
    private javax.swing.JLabel jarField;
    private javax.swing.JLabel jarLabel;
    private javax.swing.JLabel jadField;
    private javax.swing.JLabel jadLabel;
    private javax.swing.JButton browseButton;
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel directoryLabel;
    private javax.swing.JButton exportButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JPanel optionsPanel;
    
    /**
     * Shown only if initFields succeeds; otherwise it is disposed without being shown. Because
     * the dialog may be modal, setVisible(true) can block until dispose().
     */
    public MidletOptions(java.awt.Frame parent, boolean modal) {

        // The JDialog constructor must run first, so the parent and modality are fixed before any
        // component is added.
        super(parent, modal);
        // Builds every component before initFields, which writes into nameField and the jar and
        // jad labels.
        initComponents();
        // initComponents ends with pack(), so the dialog already has its final size when it is
        // centred.
        EditorContext.centerWindow(this);
        // Chooses between showing and disposing the dialog, so no empty dialog appears when no
        // file is open.
        if(initFields())
            setVisible(true);
        else
            dispose();
    }
    
    /**
     * Constraints without gridx or gridy use RELATIVE, so the first four components line up left
     * to right on row 0. The jar and jad labels and fields are placed explicitly on rows 1 and 2, and
     * the fields span three columns.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        optionsPanel = new javax.swing.JPanel();
        directoryLabel = new javax.swing.JLabel();
        browseButton = new javax.swing.JButton();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        jarLabel = new javax.swing.JLabel();
        jarField = new javax.swing.JLabel();
        jadLabel = new javax.swing.JLabel();
        jadField = new javax.swing.JLabel();
        buttonsPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        
        // The content pane holds only jPanel1. jPanel1 holds optionsPanel on top and buttonsPanel
        // below.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        
        // Closing the window disposes it, the same as Cancel, so nothing is exported.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Midlet Export");
        setResizable(false);
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Fixes the outer panel's height at 165. Only its width differs between minimum (466) and
        // preferred (508).
        jPanel1.setMinimumSize(new java.awt.Dimension(466, 165));
        jPanel1.setPreferredSize(new java.awt.Dimension(508, 165));
        optionsPanel.setLayout(new java.awt.GridBagLayout());

        optionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Midlet Options"));
        optionsPanel.setMinimumSize(new java.awt.Dimension(458, 120));
        directoryLabel.setText("Directory");
        directoryLabel.setToolTipText("Midlet directory");
        directoryLabel.setMinimumSize(new java.awt.Dimension(67, 15));
        directoryLabel.setPreferredSize(new java.awt.Dimension(67, 15));
        // No gridx or gridy is set, so this label takes cell (0,0) and the next three components
        // follow on row 0.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(2, 4, 0, 0);
        optionsPanel.add(directoryLabel, gridBagConstraints1);

        browseButton.setText("Browse");
        browseButton.setToolTipText("Select a new directory for the midlet");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });


        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(2, 4, 0, 0);
        optionsPanel.add(browseButton, gridBagConstraints1);

        nameLabel.setText("Publication Name");
        nameLabel.setToolTipText("Name of the midlet");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        // The larger left inset (8 instead of 4) separates the name pair from the Browse button on
        // the same row.
        gridBagConstraints1.insets = new java.awt.Insets(2, 8, 0, 0);
        optionsPanel.add(nameLabel, gridBagConstraints1);

        nameField.setToolTipText("Edit the name of the midlet");
        nameField.setMinimumSize(new java.awt.Dimension(169, 19));
        nameField.setPreferredSize(new java.awt.Dimension(169, 19));
        // Listens to key release rather than key press. By release the typed character is already
        // in the field's text, so updatePaths sees it.
        nameField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                nameFieldKeyReleased(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(2, 4, 0, 4);
        optionsPanel.add(nameField, gridBagConstraints1);

        // Style 0 is Font.PLAIN. The 10-point Dialog font keeps the path rows smaller than the
        // controls above.
        jarLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        jarLabel.setText("Jar File");
        jarLabel.setToolTipText("Midlet jar name");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 2, 0);
        optionsPanel.add(jarLabel, gridBagConstraints1);

        jarField.setFont(new java.awt.Font("Dialog", 0, 10));
        jarField.setToolTipText("Midlet jar name");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        // Spans columns 1 to 3, under Browse, the name label and the name field, so long paths
        // have room.
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Weight 1.0 against 0.1 elsewhere gives these path labels most of the spare width and
        // height.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 2, 4);
        optionsPanel.add(jarField, gridBagConstraints1);

        jadLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        jadLabel.setText("Jad File");
        jadLabel.setToolTipText("Midlet jad name");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 2, 0);
        optionsPanel.add(jadLabel, gridBagConstraints1);

        jadField.setFont(new java.awt.Font("Dialog", 0, 10));
        jadField.setToolTipText("Midlet jad name");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 2, 4);
        optionsPanel.add(jadField, gridBagConstraints1);

        // optionsPanel is added with RELATIVE position, so it lands on row 0 of jPanel1, above the
        // buttons placed on row 1.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 0, 4);
        jPanel1.add(optionsPanel, gridBagConstraints1);

        buttonsPanel.setLayout(new java.awt.GridBagLayout());

        cancelButton.setText("Cancel");
        cancelButton.setToolTipText("Cancel midlet export");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // Cancel is anchored bottom-left and Export bottom-right, so the two buttons sit at
        // opposite ends of buttonsPanel.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(0, 2, 0, 0);
        buttonsPanel.add(cancelButton, gridBagConstraints1);

        exportButton.setText("Export");
        exportButton.setToolTipText("Create the midlet");
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        buttonsPanel.add(exportButton, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(12, 4, 4, 4);
        jPanel1.add(buttonsPanel, gridBagConstraints1);

        // Default constraints centre jPanel1 in the content pane without stretching it.
        getContentPane().add(jPanel1, new java.awt.GridBagConstraints());

        jPanel1.getAccessibleContext().setAccessibleName("Midlet Options");
        jPanel1.getAccessibleContext().setAccessibleParent(null);
        // Sizes the dialog from the preferred sizes set above. It must come after all adds and
        // before centerWindow in the constructor.
        pack();
    }
    
    /**
     * The export path is the directory plus the typed name without an extension, taken from
     * getName(). The MIDP version is the one compiles use. A missing directory or name is reported
     * and the dialog stays open. An ExportException is printed and reported, and the dialog stays
     * open; otherwise the files written are shown and the dialog is disposed.
     */
    private void exportButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // checkTarget receives the current directory field and the raw typed name, not getName(),
        // so it can judge each part separately.
        if(!ExportDialog.checkTarget(this, directory, nameField.getText()))
            return;
        // The project is read from the editor's file name on disk, so the export uses what was
        // last saved there.
        String mxxfile=EditorContext.getXmlEditor_DO_NOT_USE().getFilename();
        Project project=new Project(mxxfile);
        MidletExport me=new MidletExport();
        // The version is read from preferences at click time, so a change in Options applies to
        // the next export without reopening the dialog.
        me.setVersion(EditorContext.getEditorPreferences().getMidpVersion());
        // getName() is the overridden method below. For example, directory "/home/u/docs" and name
        // "book" give "/home/u/docs/book".
        me.setExportPath(getName());
        try {
            project.export(me);
        }
        catch(ExportException ex) {
            ex.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(this, "Midlet export failed: "+ex.getMessage(), "Midlet Export", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Reached only when export did not throw. The failure path returned above with the dialog
        // still open.
        ExportDialog.showExportedFiles(this, project);
        // Reuses the Cancel handler to dispose the dialog after a successful export.
        cancelButtonActionPerformed(evt);
    }
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
    
    private void nameFieldKeyReleased(java.awt.event.KeyEvent evt) {
        // Every key release refreshes both preview labels, including keys that do not change the
        // text, such as arrows.
        updatePaths();
    }
    
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // If openFileChooser returns null, directory and the labels are left as they were. The
        // typed name is kept either way.
        File openedFile=EditorContext.openFileChooser(null, directory, "Choose a directory", null, true);
        if(openedFile!=null) {
            directory=openedFile.getPath();
            updatePaths();
        }
    }
    
    public boolean initFields() {
        File mxxFile;
        try {
            // Any exception while reaching the open editor's file name returns false, so the
            // constructor disposes the dialog unseen. For example, a null fileName makes new File
            // throw.
            mxxFile=new File(EditorContext.getXmlEditor_DO_NOT_USE().getEditor().fileName);
        }
        catch(Exception e) {
            return false;
        }
        directory=mxxFile.getParent();
        name=mxxFile.getName();
        // Drops the last four characters, the extension. For example, "book.mxx" becomes "book".
        // The name must have at least four characters.
        name = name.substring(0, name.length()-4);
        nameField.setText(name);
        // Fills the labels once at start. Afterwards only key releases and Browse refresh them.
        updatePaths();
        return true; 
    }
    
    
    /**
     * Called on every key release so the labels follow typing. For example, directory
     * "/home/u/docs" and name "book" show "/home/u/docs/book.jar" and "/home/u/docs/book.jad".
     */
    public void updatePaths() {
      // File.separatorChar is '/' on Unix-like systems and '\\' on Windows, so the preview matches
      // the platform path form.
      jarField.setText(directory+File.separatorChar+nameField.getText()+".jar");
      jadField.setText(directory+File.separatorChar+nameField.getText()+".jad");
    }

    /**
     * Overrides Component.getName, so any caller asking for this dialog's name gets the export
     * path without ".jar".
     */
    public String getName() {
      // Builds the string the same way as updatePaths, minus the extension, so the preview and the
      // actual export target agree.
      return directory+File.separatorChar+nameField.getText();
    }
}
