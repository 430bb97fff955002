/*
 * Implements the MIDP Display API over Swing. getDisplay returns a new instance on every call, and
 * setCurrent is the only instance method with an effect, opening a SwingInputForm window for form
 * displayables. Every other method does nothing or returns 0, false or null.
 */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * MIDP Display class for Swing Client
 *
 */
public class Display {
	
    public Display() {
    }
    
    public int hashCode() {
        return 0;
    }
    
    /**
     * Only displayables whose type is TYPE_FORM are shown, each call opening a new visible window;
     * other types are ignored, and a null argument throws NullPointerException.
     */
    public void setCurrent(Displayable next) {
    	if (next.type == Displayable.TYPE_FORM) {
    		SwingInputForm display = new SwingInputForm((Form)next);
    		display.setVisible(true);
    	}
    }
    
    public String toString() {
        return null;
    }
    
    protected Object clone() {
        return null;
    }
    
    int getHorizontalScrollProportion() {
        return 0;
    }
    
    public boolean equals(Object obj) {
        return false;
    }
    
    boolean isShown(Displayable displayable) {
        return false;
    }
    
    void setInputMode(int mode) {
    }
    
    void setVerticalScroll(int position, int proportion) {
    }
    
    /**
     * The runnable is neither run nor queued.
     */
    public void callSerially(Runnable runnable) {
    }
    
    void setHorizontalScroll(int position, int proportion) {
    }
    
    void serviceRepaints() {
    }
    
    /**
     * The owner is ignored and each call builds a fresh Display, so instances share no state.
     */
    public static Display getDisplay(Object owner) {
        return new Display();
    }
    
    int getHorizontalScrollPosition() {
        return 0;
    }
    
    int getVerticalScrollPosition() {
        return 0;
    }
    
    void clearAlert() {
    }
    
    MIDlet getMIDLet() {
        return null;
    }
    
    public int numColors() {
        return 0;
    }
    
    void setCurrentImpl(Displayable displayable) {
    }
    
    protected void finalize() {
    }
    
    public Displayable getCurrent() {
        return null;
    }
    
    void updateCommandSet() {
    }
    
    int getVerticalScrollProportion() {
        return 0;
    }
    
    public boolean isColor() {
        return false;
    }
    
    void repaintImpl(Displayable displayable, int x, int y, int width, int height, int target) {
    }
}
