/*
 * Shows a labeled drop-down of named choices and runs the actions attached to the selected one.
 * addSelectable keeps the names in listElements at the same indexes as the ListSelection items in
 * the combo, so an index maps back to a name. User selection goes through listActionPerformed and
 * code selection through setSelected, and the shared changing flag keeps a selection event from
 * running the actions twice.
 */
package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.plugin.ListEditor;
import com.galdador.xmleditor.plugin.Selectable;
import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A element for select a value of a list.
 */
public class MagicCombo extends MagicPanel implements ListEditor {
    /**
     * Names in combo order; only addSelectable adds to this list or to the combo, which keeps the
     * indexes aligned.
     */
    private Vector listElements = new Vector();
    
    /** Creates new form MagicCombo */
    public MagicCombo(TemplateProject tp) {
        setVariables(tp);
        initComponents();
    }
    
    /** Creates new form MagicCombo */
    public MagicCombo(TemplatePage tp) {
        setVariables(tp);
        initComponents();
    }
    
    public String getValue() {
        // With no selection the index is -1 and the Vector lookup throws
        // ArrayIndexOutOfBoundsException.
        return listElements.get(list.getSelectedIndex()).toString();
    }
    
    public void setValue(String value) {
	
    }
    
    public void refresh() {
        ListSelection ls = (ListSelection) list.getSelectedItem();
        // Re-runs the selected item's actions without changing the selection, and does nothing
        // when no item is selected.
        if (ls != null) ls.executeActions();
    }

    public void setSelected(int index) {
	// Setting changing first makes listActionPerformed ignore the event JComboBox fires for this
	// index change. The previous value is restored rather than cleared so that an outer guard
	// stays in effect, and the actions then run exactly once below.
	boolean wasChanging = changing;
	changing = true;
	try {
	    list.setSelectedIndex(index);
	} finally {
	    changing = wasChanging;
	}
        ListSelection ls = (ListSelection) list.getSelectedItem();
        if (ls != null) ls.executeActions();
    }
    
    public String applyValues(String to) {
        // The project takes priority over the page; with neither set, the text comes back
        // unchanged.
        if (project != null) return project.applyValues(to);
        if (page != null) return page.applyValues(to);
        return to;
    }
    
    public String getInitCode() {
        // Records the selection by index, so replaying it depends on the choices being added in
        // the same order.
        return "setSelected("+list.getSelectedIndex()+")";
    }
    
    public TitledBorder getTitledBorder() {
        return (TitledBorder) getBorder();
    }
    
    public JLabel getInfoLabel() {
        return infoLabel;
    }
    
    public Selectable addSelectable(String name) {
        ListSelection ls = new ListSelection(this, name);
        // The name is added before the item because adding the first item to an empty JComboBox
        // selects it and fires an action event, and getValue must find a matching name at that
        // point.
        listElements.add(name);
        list.addItem(ls);
        return ls;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        list = new JComboBox();
        infoLabel = new JLabel();
        jPanel1 = new JPanel();

        setLayout(new GridBagLayout());

        setBorder(new TitledBorder(new EmptyBorder(new Insets(1, 1, 1, 1)), "Title"));
        setMinimumSize(new Dimension(100, 90));
        setPreferredSize(new Dimension(100, 90));
        list.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                listActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(list, gridBagConstraints);

        infoLabel.setText("SAbou");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(infoLabel, gridBagConstraints);

        // An empty panel with heavy vertical weight absorbs spare height, keeping the label and
        // combo at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 10.0;
        add(jPanel1, gridBagConstraints);

    }
    
    // Guards against re-entrant selection events while actions execute
    private boolean changing = false;
    
    private void listActionPerformed(ActionEvent evt) {
	// Returns early while setSelected or this handler's own actions are running. The reset in
	// finally keeps a failing action from leaving later selections ignored.
	if (changing) return;
	changing = true;
        try {
            ListSelection ls = (ListSelection) list.getSelectedItem();
            if (ls != null) ls.executeActions();
        } finally {
	    changing = false;
        }
    }
    
    
    
    private JComboBox list;
    private JLabel infoLabel;
    private JPanel jPanel1;
    
}
