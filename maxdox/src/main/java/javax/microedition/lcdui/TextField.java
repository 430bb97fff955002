/*
 * Plain holder for a text item's label, initial text and width in columns, which SwingInputForm
 * reads; once that frame sets textField, getString returns the live Swing text.
 */
package javax.microedition.lcdui;

import javax.swing.JTextField;

public class TextField 
{    
    public static final int ANY = 0;
    public static final int CONSTRAINT_MASK = 123123;
    public static final int EMAILADDR = 1;
    public static final int NUMERIC = 2;
    public static final int PASSWORD = 3;
    public static final int PHONENUMBER = 4;
    public static final int URL = 5;
    
    public String label;
    public String text;
    public int length;
    /**
     * Set by SwingInputForm when it shows the form; null until then.
     */
    public JTextField textField=null;
    
    public TextField(String value, String data, int length, int constaints) 
    {
        this.label = value;
        this.text=data;
        this.length=length;
    }
    
    public int getHeight(){
        return 0;
    }
    public int getWidth(){
        return 0;
    }
    public String getString(){
        if(textField==null)
            return "not implementented";
        else
            return textField.getText();
    }
}
