/*
 * Dialog for exporting the open document as a binary. initFields fills the directory and name from
 * the running editor's file. updatePaths keeps a preview of the resulting .mbf path current as the
 * name is typed or a directory is browsed. Export builds a Project from the editor's file and runs
 * a BinaryExport with getName() as its path, then lists the exported files and closes. If the
 * editor's file name cannot be read, the dialog is disposed without appearing.
 */
package com.galdador.xmleditor.swing;

import com.galdador.server.export.BinaryExport;
import com.galdador.server.export.ExportException;
import com.galdador.server.export.Project;
import com.galdador.xmleditor.common.EditorContext;

import java.io.File;

public class BinaryOptions extends javax.swing.JDialog {
    /**
     * Target folder: set from the open document's parent in initFields and replaced by Browse.
     * updatePaths and getName join it with the name field text.
     */
    private String directory;
    /**
     * Base name of the open document, taken once to pre-fill nameField; later edits exist only in
     * the field's text.
     */
    private String name;
    private javax.swing.JLabel binaryField;
    private javax.swing.JLabel binaryLabel;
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
    public BinaryOptions(java.awt.Frame parent, boolean modal) {

        super(parent, modal);
        initComponents();
        EditorContext.centerWindow(this);
        if(initFields())
            setVisible(true);
        else
            dispose();
    }
    
    /**
     * jPanel1 is the content pane's only child and holds optionsPanel on row 0 and buttonsPanel on
     * row 1. The listeners route the Browse, Cancel and Export buttons and key releases in the
     * name field to the handlers below.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        optionsPanel = new javax.swing.JPanel();
        directoryLabel = new javax.swing.JLabel();
        browseButton = new javax.swing.JButton();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        binaryLabel = new javax.swing.JLabel();
        binaryField = new javax.swing.JLabel();
        buttonsPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        
        getContentPane().setLayout(new java.awt.GridBagLayout());

        
        // Closing the window disposes the dialog just as Cancel does, so nothing is exported.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Binary Export");
        setResizable(false);
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel1.setMinimumSize(new java.awt.Dimension(466, 145));
        jPanel1.setPreferredSize(new java.awt.Dimension(508, 145));
        optionsPanel.setLayout(new java.awt.GridBagLayout());

        optionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Binary Options"));
        optionsPanel.setMinimumSize(new java.awt.Dimension(458, 100));
        directoryLabel.setText("Directory");
        directoryLabel.setToolTipText("Applet directory");
        directoryLabel.setMinimumSize(new java.awt.Dimension(67, 15));
        directoryLabel.setPreferredSize(new java.awt.Dimension(67, 15));
        // Row 0 of optionsPanel holds the directory label, Browse, the name label and the name
        // field. With gridx left at RELATIVE, each component lands to the right of the previous
        // one.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(2, 4, 0, 0);
        optionsPanel.add(directoryLabel, gridBagConstraints1);

        browseButton.setText("Browse");
        browseButton.setToolTipText("Select a new directory for the applet");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });


        // Each component gets fresh constraints, so settings such as fill or gridwidth never carry
        // over to the next component.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(2, 4, 0, 0);
        optionsPanel.add(browseButton, gridBagConstraints1);

        nameLabel.setText("Publication Name");
        nameLabel.setToolTipText("Name of the applet");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(2, 8, 0, 0);
        optionsPanel.add(nameLabel, gridBagConstraints1);

        nameField.setToolTipText("Edit the name of the applet");
        nameField.setMinimumSize(new java.awt.Dimension(169, 19));
        nameField.setPreferredSize(new java.awt.Dimension(169, 19));
        // Key release is used because by then the field's text already includes the typed
        // character when updatePaths reads it.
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

        binaryLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        binaryLabel.setText("Binary File");
        binaryLabel.setToolTipText("Applet jar name");
        // Row 1 is placed explicitly: the label sits at column 0, and the path label starts at
        // column 1 and spans three columns, the width of Browse, the name label and the name
        // field.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 2, 0);
        optionsPanel.add(binaryLabel, gridBagConstraints1);

        binaryField.setFont(new java.awt.Font("Dialog", 0, 10));
        binaryField.setToolTipText("Applet jar name");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // A weight of 1.0, against 0.1 everywhere else, gives this path label most of any extra
        // space.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 2, 4);
        optionsPanel.add(binaryField, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(4, 4, 0, 4);
        jPanel1.add(optionsPanel, gridBagConstraints1);

        buttonsPanel.setLayout(new java.awt.GridBagLayout());

        cancelButton.setText("Cancel");
        cancelButton.setToolTipText("Cancel applet export");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(0, 2, 0, 0);
        buttonsPanel.add(cancelButton, gridBagConstraints1);

        exportButton.setText("Export");
        exportButton.setToolTipText("Create the applet");
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // Cancel anchors south-west and Export south-east, and equal weights split the row between
        // them.
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        buttonsPanel.add(exportButton, gridBagConstraints1);

        // buttonsPanel sits on row 1 of jPanel1, below the options, with 12 pixels of space above
        // it.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(12, 4, 4, 4);
        jPanel1.add(buttonsPanel, gridBagConstraints1);

        // Default constraints center jPanel1 in the content pane at its preferred size.
        getContentPane().add(jPanel1, new java.awt.GridBagConstraints());

        jPanel1.getAccessibleContext().setAccessibleName("Binary Options");
        jPanel1.getAccessibleContext().setAccessibleParent(null);
        // Packing here means the dialog already has its final size when the constructor centers
        // it.
        pack();
    }
    
    /**
     * The export path is the directory plus the typed name without an extension, taken from
     * getName(). A missing directory or name is reported and the dialog stays open. An
     * ExportException is printed and reported, and the dialog stays open; otherwise the files
     * written are shown and the dialog is disposed.
     */
    private void exportButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // checkTarget gets the raw field text, so the typed name is tested before any Project is
        // built.
        if(!ExportDialog.checkTarget(this, directory, nameField.getText()))
            return;
        // The source is the file the running editor holds; the typed name only sets where the
        // output goes.
        String mxxfile=EditorContext.getXmlEditor_DO_NOT_USE().getFilename();
        Project project=new Project(mxxfile);
        BinaryExport be=new BinaryExport();
        // The export path carries no extension; updatePaths previews the same base with .mbf
        // added, e.g. /docs/demo and /docs/demo.mbf.
        be.setExportPath(getName());
        try {
            project.export(be);
        }
        catch(ExportException ex) {
            ex.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage(), "Binary Export", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        ExportDialog.showExportedFiles(this, project);
        // Reuses the Cancel handler to dispose the dialog once the exported files have been shown.
        cancelButtonActionPerformed(evt);
    }
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
    
    private void nameFieldKeyReleased(java.awt.event.KeyEvent evt) {
        updatePaths();
    }
    
    /**
     * The chosen directory replaces the stored one and the preview is redrawn; a null result
     * leaves both as they were.
     */
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        File openedFile=EditorContext.openFileChooser(null, directory, "Choose a directory", null, true);
        if(openedFile!=null) {
            directory=openedFile.getPath();
            updatePaths();
        }
    }
    
    /**
     * Opens the modal dialog on the event dispatch thread with a new frame as owner; if initFields
     * fails, the dialog is disposed without showing.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new BinaryOptions(new javax.swing.JFrame(), true);
            }
        });
    }
    
    /**
     * Any exception while reading the editor's file name returns false, which makes the
     * constructor dispose the dialog; otherwise the fields and the preview are filled.
     */
    public boolean initFields() {
        File mxxFile;
        try {
            mxxFile=new File(EditorContext.getXmlEditor_DO_NOT_USE().getEditor().fileName);
        }
        catch(Exception e) {
            return false;
        }
        directory=mxxFile.getParent();
        name=mxxFile.getName();
        // Drops the last four characters as the extension, so demo.mxx becomes demo; every name is
        // cut by four characters whatever its extension.
        name = name.substring(0, name.length()-4);
        nameField.setText(name);
        updatePaths();
        return true; 
    }
    
    
    /**
     * Preview only: directory, separator, the current field text and .mbf, so /docs and demo give
     * /docs/demo.mbf; neither directory nor name changes.
     */
    public void updatePaths() {
      binaryField.setText(directory+File.separatorChar+nameField.getText()+".mbf");
    }

    /**
     * Overrides Component.getName() to return the export base path: the directory plus the field
     * text, without an extension.
     */
    public String getName() {
      return directory+File.separatorChar+nameField.getText();
    }
}
