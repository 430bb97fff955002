package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.plugin.FieldEditor;
import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * A text field editor.
 */
public class MagicTextField extends MagicPanel implements FieldEditor {    
    /**
     * Creates a new MagicTextField.
     * @param variable The name of the variable.
     * @param tp The <code>TemplateProject</code> that the variable belongs to.
     */
    public MagicTextField(String variable, TemplateProject tp) {
	setVariable(variable, tp);
	initComponents();
    }
    
    /**
     * Creates a new MagicTextField.
     * @param variable The name of the variable.
     * @param tp The <code>TemplatePage</code> that the variable belongs to.
     */
    public MagicTextField(String variable, TemplatePage tp) {
	setVariable(variable, tp);
	initComponents();
    }

    /**
     * Sets the text of this editor. This will update the variable
     * value as well. Special XML entities will be translated.
     * @param text The text for this editor.
     */
    public void setText(String text) {
	textField.setText(fromXML(text));
	setVariableValue(toXML(textField.getText()));
    }
    
    /**
     * Sets the text of this editor and visibility. This will update the variable
     * value as well. Special XML entities will be translated.
     * @param text The text for this editor.
     * @param visible If the editor should be visible.
     */
    public void setText(String text, boolean visible) {
        // Passing true leaves the current visibility as it is; only false changes it.
        setText(text);
        if(!visible) setVisible(false);
    }
    
    /**
     * Returns the text from the text field.
     * @return The text.
     */
    public String getValue() {
        return textField.getText();
    }
    
    /**
     * Sets the text of this editor.
     * Special XML entities will be translated.
     * @param text The text for this editor.
     */
    public void setValue(String text) {
        // Goes through setText, so the variable value is updated as well.
        setText(text);
    }
    
    /**
     * Returns the init code of this editor.
     * @return The init code.
     */    
    public String getInitCode() {
        // Example: a visible field holding Hi gives setText("Hi", True). The boolean matches
        // setText(String, boolean) when the code is run to restore values.
        String retVal = "setText(\"" + toXML(textField.getText()) + "\"";
            if(isVisible())
                retVal += ", True";
            else
                retVal += ", False";
        retVal += ")";
        return retVal;
    }
    

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        infoLabel = new javax.swing.JLabel();
        textField = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();

        setLayout(new java.awt.GridBagLayout());

        setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1))));
        setAlignmentY(0.1F);
        // Height is held at 65 while the width may stretch.
        setMaximumSize(new java.awt.Dimension(2147483647, 65));
        setMinimumSize(new java.awt.Dimension(100, 65));
        setPreferredSize(new java.awt.Dimension(100, 65));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(infoLabel, gridBagConstraints);

        textField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textFieldKeyReleased(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(3, 4, 4, 4);
        add(textField, gridBagConstraints);

        // Filler with weighty 10 takes the spare height, so the label and field stay at the top.
        jPanel1.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 10.0;
        add(jPanel1, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Stores the XML-escaped text on every key release, so the variable follows what is typed.
     */
    private void textFieldKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textFieldKeyReleased
	setVariableValue(toXML(textField.getText()));
    }//GEN-LAST:event_textFieldKeyReleased
    
    /**
     * Returns the info <code>JLabel</code> of this editor.
     * @return the <code>JLabel</code>.
     */
    public JLabel getInfoLabel() {
	return infoLabel;
    }
    
    /**
     * Returns the <code>TitledBorder</code> of this editor. 
     * @return the border of this editor.
     */
    public TitledBorder getTitledBorder() {
	return (TitledBorder)this.getBorder();
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel infoLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField textField;
    // End of variables declaration//GEN-END:variables
    
}
