/*
 * Shows a list of named selections for a template project or page, each created by addSelectable
 * as a ListSelection and kept in listElements in insertion order. Releasing the mouse on a row
 * shows that row's help text and runs its actions, while setSelected and refresh run the selected
 * row's actions from code. getInitCode records the current row as a setSelected call. applyValues
 * passes text to the project when one is set, otherwise to the page.
 */
package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.plugin.ListEditor;
import com.galdador.xmleditor.plugin.Selectable;
import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;

import java.util.ArrayList;

import javax.swing.JLabel;

public class MagicSelectionList extends MagicPanel implements ListEditor {

    /**
     * Holds the ListSelection objects in the order they were added. The JList shows an array made
     * from this list, and getValue indexes into it with the JList's selected index, so both must
     * keep the same order.
     */
    private ArrayList listElements = new ArrayList();


    /** Creates new form MagicSelectionList 
     * @param tp 
     */
    public MagicSelectionList(TemplateProject tp) {
        // The project constructor sets both project and the returned project. The page constructor
        // sets page and leaves project null, which decides which branch applyValues takes.
        setVariables(tp);
        initComponents();
    }

    /** Creates new form MagicSelectionList 
     * @param tp 
     */
    public MagicSelectionList(TemplatePage tp) {
        setVariables(tp);
        initComponents();
    }    

    public String getValue() {
        // Relies on a row being selected, since the selected index is used directly as the
        // position in listElements.
        return listElements.get(list.getSelectedIndex()).toString();
    }
    
    public void setValue(String value) {
       
    }

    /**
     * Executes the actions of the selected list item
     */
    public void refresh() {
        // getSelectedValue gives null when no row is selected, and then no actions run.
        ListSelection ls = (ListSelection)list.getSelectedValue();
        if (ls != null) {
            ls.executeActions();
        }
    }


    public void setSelected(int index) {
        // The selection is set before it is read back, so the actions that run belong to the row
        // at index; unlike a mouse release, this leaves the help text unchanged.
        list.setSelectedIndex(index);
        ListSelection ls = (ListSelection)list.getSelectedValue();
        
        if (ls != null) {
            ls.executeActions();
        }
    }

    public String getInitCode() {
        // Builds call text from the current row; for example, with the third row selected the
        // result is "setSelected(2)".
        return "setSelected("+list.getSelectedIndex()+")";        
    }

    /**
     * Get Titled Border.
     * @return Titled Border
     */
    public javax.swing.border.TitledBorder getTitledBorder() {
        return (javax.swing.border.TitledBorder) this.getBorder();
    }

    /**
     * Get Info Label.
     * @return Info Label
     */
    public JLabel getInfoLabel() {
        return infoLabel;
    }

    public Selectable addSelectable(String name) {
        ListSelection ls = new ListSelection(this, name);
        listElements.add(ls);
        // Replaces the JList's data with an array of every element added so far, so each new item
        // appears at the end; for example, after adding "A" then "B" the rows are A, B.
        list.setListData(listElements.toArray());
        return ls;
    }

    public String applyValues(String to) {
        // The project is checked first. A list built from a page has a null project, so
        // page.applyValues handles it, and with neither set the text comes back unchanged.
        if (project != null) {
            return project.applyValues(to);
        } else if (page != null) {
            return page.applyValues(to);
        }
        return to;
    }



    /** This method is called from within the constructor to
      * initialize the form.
      */
    private void initComponents() {//GEN-BEGIN:initComponents
        // This helpPanel is this class's own JPanel field; the private help panel in MagicPanel,
        // used by notifyTextChanged, is a separate field.
        helpPanel = new javax.swing.JPanel();
        helpTextArea = new javax.swing.JTextArea();
        themeIcon = new javax.swing.JLabel();
        infoLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        list = new javax.swing.JList();

        setLayout(new java.awt.GridBagLayout());

        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        setMinimumSize(new java.awt.Dimension(100, 120));
        setPreferredSize(new java.awt.Dimension(100, 120));
        helpPanel.setLayout(new java.awt.GridBagLayout());

        helpPanel.setMinimumSize(new java.awt.Dimension(160, 200));
        helpPanel.setPreferredSize(new java.awt.Dimension(160, 200));
        helpTextArea.setEditable(false);
        helpTextArea.setLineWrap(true);
        helpTextArea.setWrapStyleWord(true);
        helpTextArea.setBorder(null);
        helpTextArea.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 4, 4);
        helpPanel.add(helpTextArea, gridBagConstraints);

gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 1;
gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
gridBagConstraints.weighty = 0.1;
gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
helpPanel.add(themeIcon, gridBagConstraints);

gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.gridx = 1;
gridBagConstraints.gridy = 1;
gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
gridBagConstraints.weightx = 10.0;
gridBagConstraints.weighty = 1.0;
gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
// The help panel sits at column 1, row 1, beside the list, and its weightx of 10 against the
// list's 0.1 gives it most of any extra width.
add(helpPanel, gridBagConstraints);

gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 0;
gridBagConstraints.gridwidth = 2;
gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
gridBagConstraints.weightx = 0.1;
gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
add(infoLabel, gridBagConstraints);

jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
jScrollPane1.setAlignmentY(1.0F);
jScrollPane1.setMinimumSize(new java.awt.Dimension(120, 80));
jScrollPane1.setPreferredSize(new java.awt.Dimension(120, 80));
jScrollPane1.setRequestFocusEnabled(false);
// Selection events reach listValueChanged, which does nothing; the help text and actions are
// driven by the mouse listener below.
list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
    public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listValueChanged(evt);
    }
});

list.addMouseListener(new java.awt.event.MouseAdapter() {
    public void mouseReleased(java.awt.event.MouseEvent evt) {
        listMouseReleased(evt);
    }
});

jScrollPane1.setViewportView(list);

gridBagConstraints = new java.awt.GridBagConstraints();
gridBagConstraints.gridx = 0;
gridBagConstraints.gridy = 1;
gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
gridBagConstraints.weightx = 0.1;
gridBagConstraints.weighty = 0.1;
gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
add(jScrollPane1, gridBagConstraints);

}//GEN-END:initComponents

private void listMouseReleased(java.awt.event.MouseEvent evt) {
    // changing is set while the help text is updated and the actions run, so a re-entrant call
    // during that work returns at once, and finally clears the flag even if an action throws.
    if (changing) return;
    ListSelection ls = (ListSelection)list.getSelectedValue();
    if (ls == null) return;
    changing = true;
    try {
        helpTextArea.setText(ls.getHelp());
        ls.executeActions();
    } finally {
        changing = false;
    }
}

  private boolean changing = false;
// Variables declaration - do not modify//GEN-BEGIN:variables
private javax.swing.JPanel helpPanel;
private javax.swing.JTextArea helpTextArea;
private javax.swing.JLabel infoLabel;
private javax.swing.JScrollPane jScrollPane1;
private javax.swing.JList list;
private javax.swing.JLabel themeIcon;
// End of variables declaration//GEN-END:variables


  private void listValueChanged(javax.swing.event.ListSelectionEvent evt) {
      
  }

  
}
