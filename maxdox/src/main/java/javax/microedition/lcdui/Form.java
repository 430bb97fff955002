/*
 * A Displayable whose type is TYPE_FORM, so Display.setCurrent opens it in a window; append keeps
 * only the most recent TextField, and the constructor ignores its argument.
 */
package javax.microedition.lcdui;

/**
 * MIDP Form class for Swing Client
 *
 */
public class Form extends Displayable {
	
	public TextField textField = null;
	
    public Form(Displayable next) {
        type = Displayable.TYPE_FORM;
    }
    
    public void append(TextField field) {
        textField = field;
    }
    
    void paint(Graphics graphics) {
    }
}
