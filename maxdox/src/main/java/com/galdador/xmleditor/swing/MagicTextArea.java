/*
 * A text editor panel for one template variable that stores its text, XML-encoded, as the variable
 * value after each key release. When a character limit is set, it colours the characters past the
 * limit red. setText decodes XML into the text pane and writes the variable; getInitCode turns the
 * current text back into a setText call for a restore script.
 */
package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;
import com.galdador.xmleditor.plugin.TextEditor;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;
import javax.swing.text.Caret;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MagicTextArea extends MagicPanel implements TextEditor {
    
    /**
     * Character limit for colouring; 0 means no limit, and paintText then does nothing.
     */
    private int maxChars = 0;
    private SimpleAttributeSet blackText = null;
    private SimpleAttributeSet redText = null;
    
    /**
     * Both attribute sets start from the pane's character attributes at creation and differ only
     * in foreground colour.
     */
    private void init() {
	initComponents();
	redText = new SimpleAttributeSet(textArea.getCharacterAttributes());
	StyleConstants.setForeground(redText, Color.red);
	blackText = new SimpleAttributeSet(textArea.getCharacterAttributes());
	StyleConstants.setForeground(blackText, Color.black);
    }
    
    public MagicTextArea(String variable, TemplateProject tp) {
	setVariable(variable, tp);
	init();
    }
    
    public MagicTextArea(String variable, TemplatePage tp) {
	setVariable(variable, tp);
	init();
    }
    
    public void setMaximumCharacters(int max) {
	maxChars = max;
    }
    
    public String getInitCode() {
	return "setText(\"" + toXML(getValue()) + "\")";
    }
    
    // Colours the text beyond the character limit red, keeping the selection.
    private void paintText() {
	if(maxChars == 0) return;
	
	String s = textArea.getText();
	
	// The selection is saved as mark and dot because the select calls below move it.
	Caret cr = textArea.getCaret();
	int m = cr.getMark();
	int d = cr.getDot();
	
	// Example: with maxChars 5 and text of 7 characters, characters 5 and 6 turn red and 0 to 4
	// black. Text of 3 characters gets no red run, and select clamps the range 0..5 to the text's
	// length.
	if(s.length() >= maxChars) {    
	    textArea.select(maxChars, s.length());
	    textArea.setCharacterAttributes(redText, true);
	}
	
	textArea.select(0, maxChars);
	textArea.setCharacterAttributes(blackText, true);
	
	// Setting the dot to the old mark and then moving it to the old dot rebuilds the user's
	// selection in its original direction.
	cr.setDot(m);
	cr.moveDot(d);
    }
    
    public String getValue() {
	String s = textArea.getText();
	
	if(s == null) {
	    return "";
        }
        
	return textArea.getText();
    }
    
    /**
     * Unlike setText, this neither decodes XML nor updates the variable value.
     */
    public void setValue(String value) {
	textArea.setText(value);
    }
    
    public void setText(String text) {
	textArea.setText(fromXML(text));
	setVariableValue(toXML(textArea.getText()));
    }
    
    /**
     * The new limit takes effect on the next key release, when paintText runs.
     */
    public void setText(String text, int max) {
	maxChars = max;
	textArea.setText(fromXML(text));
	setVariableValue(toXML(textArea.getText()));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        infoLabel = new javax.swing.JLabel();
        scrollPane = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextPane();

        setLayout(new java.awt.GridBagLayout());

        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        setMinimumSize(new java.awt.Dimension(100, 100));
        setPreferredSize(new java.awt.Dimension(100, 100));
        infoLabel.setText("Insert text");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(infoLabel, gridBagConstraints);

        scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setMaximumSize(new java.awt.Dimension(338, 80));
        scrollPane.setMinimumSize(new java.awt.Dimension(338, 80));
        scrollPane.setPreferredSize(new java.awt.Dimension(338, 80));
        scrollPane.setAutoscrolls(true);
        textArea.setBorder(null);
        textArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textAreaKeyReleased(evt);
            }
        });

        scrollPane.setViewportView(textArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Recolours first, then stores the whole encoded text on every key release, so the variable
     * matches the pane after each key.
     */
    private void textAreaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_textAreaKeyReleased
	paintText();
	setVariableValue(toXML(textArea.getText()));
    }//GEN-LAST:event_textAreaKeyReleased
    
    public JLabel getInfoLabel() {
	return infoLabel;
    }
    
    public TitledBorder getTitledBorder() {
	return (TitledBorder)this.getBorder();
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel infoLabel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTextPane textArea;
    // End of variables declaration//GEN-END:variables
    
}
