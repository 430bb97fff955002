/*
 * Shows a window that lists the plugins published in the UpdateProperties table and installs the
 * chosen one. The constructor builds the widgets, then walks the property cursor to fill the list.
 * Selecting a row moves the cursor to that row to show its about text. Load, or the URL prompt,
 * passes a zip address to load, which runs UpdateLoader and hides the window on success. The list
 * position and the properties index must stay equal, since every handler maps one to the other
 * through setIndex.
 */
package com.galdador.xmleditor.update;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * @desc: Update resources window. 
 * @brief: Allows to download and extract additinonal package, basicaly plugin.
 */

public class UpdateUI extends JFrame {
    
    /**
     * Holds plugin names in the order they were read, so element i is the name stored under index
     * i.
     */
    private ArrayList listElements = new ArrayList();
    private UpdateProperties up = null;


    public UpdateUI() {
        super();
        // initComponents must run first, because the code below enables or disables loadButton and
        // fills pluginList.
        initComponents();
        
        up = new UpdateProperties();
        
        int counter = 0;
        // Indices are read from 0 upward and stop at the first missing name: with plugin0, plugin1
        // and plugin3 defined, only two rows appear. The cursor is left past the last entry, which
        // does no harm because each handler sets it again.
        while(up.getName() != null) {
            listElements.add(up.getName());
            up.next();
            counter++;
        }
        
        // With no entries, whether from an empty file or a failed download, Load stays disabled
        // and only the URL prompt can install anything.
        if (counter == 0) {
            JOptionPane.showMessageDialog(this, "No plugins to download.");
            loadButton.setEnabled(false);
        }
        else {
            loadButton.setEnabled(true);
        }
        
        pluginList.setListData(listElements.toArray());
    }
    
    private void initComponents() {
        pluginScrollPane = new JScrollPane();
        pluginList = new JList();
        jPanel1 = new JPanel();
        helpTextArea = new JTextArea();
        pluginLabel = new JLabel();
        cancelButton = new JButton();
        loadButton = new JButton();
        browseButton = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("Maxdox Plugins");
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
                }
            });

        pluginScrollPane.setMinimumSize(new Dimension(180, 22));
        pluginScrollPane.setPreferredSize(new Dimension(180, 131));
        pluginList.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                pluginListMouseReleased(evt);
                }
            });

        pluginScrollPane.setViewportView(pluginList);

        // Layout grid: label at (0,0), list at (0,1), about panel at (1,1) spanning two columns,
        // and the Cancel, WEB plugin and Load buttons across row 2 in columns 0, 1 and 2.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 10.0;
        gridBagConstraints1.weighty = 10.0;
        gridBagConstraints1.insets = new Insets(11, 4, 6, 4);
        getContentPane().add(pluginScrollPane, gridBagConstraints1);

        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBorder(new TitledBorder(new EtchedBorder(), "About Plugin"));
        jPanel1.setMinimumSize(new Dimension(200, 41));
        jPanel1.setPreferredSize(new Dimension(200, 200));
        helpTextArea.setEditable(false);
        helpTextArea.setLineWrap(true);
        helpTextArea.setRows(10);
        helpTextArea.setWrapStyleWord(true);
        helpTextArea.setOpaque(false);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        jPanel1.add(helpTextArea, gridBagConstraints5);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(jPanel1, gridBagConstraints6);

        pluginLabel.setText("Select plugin");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(4, 4, 0, 0);
        getContentPane().add(pluginLabel, gridBagConstraints7);

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
                }
            });

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints8.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(cancelButton, gridBagConstraints8);

        loadButton.setMnemonic('L');
		loadButton.setText("Load");
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
                }
            });


        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints9.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(loadButton, gridBagConstraints9);
        
        browseButton.setMnemonic('B');
        browseButton.setText("WEB plugin");
        browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    browseButtonActionPerformed(evt);
                    }
        });
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints10.insets = new Insets(4, 4, 4, 4);
        getContentPane().add(browseButton, gridBagConstraints10);

        // pack sizes the frame from the preferred sizes set above, and with setResizable(false)
        // that size stays fixed.
        pack();
    }

    /**
     * Cancel only hides the frame; the instance and its loaded table stay alive.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        // With nothing selected, getSelectedIndex returns -1, so the lookup uses the key
        // plugin-1.url; when that key is absent getURL returns null and load does nothing.
        int index = pluginList.getSelectedIndex();
        up.setIndex(index);
        String url = up.getURL();
        load(url);
    }

    /**
     * The about text follows mouse releases only, so moving the selection with the keyboard leaves
     * the shown text unchanged.
     */
    private void pluginListMouseReleased(MouseEvent evt) {
        int index = pluginList.getSelectedIndex();
        up.setIndex(index);
        String help = up.getAbout();

        // A plugin without an about entry keeps whatever text was shown before.
        if (help != null) {
            helpTextArea.setText(help);
        }
    }
    
    private void browseButtonActionPerformed(ActionEvent evt) {
        // The dialog returns null when cancelled, which load ignores.
        String url = JOptionPane.showInputDialog(this, "Enter you specific plugin URL (.zip file): ");
        
        load(url);
    }
    
    /**
     * Extraction runs on the event thread that delivered the button click, so the window does not
     * repaint until the download and unpacking finish.
     */
    private void load(String url) {
        if (url != null) {
            UpdateLoader loader = new UpdateLoader(url);
            try {
                loader.extract();
            }
            catch (Exception e) {
                // Any failure, from a bad address to an unreadable archive, is reported both in a
                // dialog and through EditorContext, and the window stays open for another try.
                JOptionPane.showMessageDialog(this, "Given plugin file is not available or zip file is corrupted.");
                EditorContext.errorOutput("Given plugin file is not available or zip file is corrupted.\nFile:" +url);
                return;
            }
            // Success hides the window; new plugins take effect only after a restart, as the
            // message says.
            JOptionPane.showMessageDialog(this, "Plugin downloaded properly. Please restart Maxdox editor to activate new plugins.");
            setVisible(false);
        }
    }
    
    
    /**
     * Closing the window only hides it, as Cancel does.
     */
    private void exitForm(WindowEvent evt) {
        setVisible(false);
    }

    /**
     * These widgets are created in initComponents and are null before it runs.
     */
    private JButton cancelButton;
    private JButton loadButton;
    private JButton browseButton;
    private JPanel jPanel1;
    private JLabel pluginLabel;
    private JTextArea helpTextArea;
    private JScrollPane pluginScrollPane;
    private JList pluginList;

	/**
	 * Opens the window on its own; if the list is empty, the no-plugins dialog appears before the
	 * frame is shown.
	 */
	public static void main(String [] args) {
		new UpdateUI().setVisible(true);
	}
}
