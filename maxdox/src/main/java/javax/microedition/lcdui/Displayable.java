/*
 * Base of MIDP screens that keeps an ordered list of commands and one command listener. Subclasses
 * set the public type field, which Display.setCurrent checks against TYPE_FORM. Apart from the
 * command methods, the hooks do nothing or return 0, false or null.
 */
package javax.microedition.lcdui;

import java.util.Vector;

/**
 * MIDP Displayable class for Swing Client
 *
 */
public abstract class Displayable {        
	/**
	 * Value of type that makes Display.setCurrent open a form window; the default 0 matches no
	 * known type.
	 */
	public static final int TYPE_FORM = 1;
	
	private Vector commands = new Vector();
    private CommandListener listener = null;

    public int type = 0;
    
    public Displayable() {
    }
    
    public int hashCode() {
        return 0;
    }
    
    int getCommandCount() {
		return commands.size();
	}
    
    void keyTyped(char key) {
    }
    
    void showNotifyImpl(Display display) {
    }
    
    public String toString() {
        return null;
    }
    
    public boolean isShown() {
        return false;
    }
    
    void paint(Graphics graphics) {
    }
    
    /**
     * Vector.remove drops only the first equal entry, so a command added twice stays listed once.
     */
    public void removeCommand(Command command) {
    	commands.remove(command);
    }
    
    protected Object clone() {
        return null;
    }
    
    void pointerPressed(int x, int y) {
    }
    
    int getHorizontalScrollProportion() {
        return 0;
    }
    
    void removeCommandImpl(Command c) {
    	commands.remove(c);
    }
    
    void showNotify() {
    }
    
    void setVerticalScroll(int position, int proportion) {
    }
    
    public boolean equals(Object obj) {
        return false;
    }
    
    void setHorizontalScroll(int position, int proportion) {
    }
    
    int getHorizontalScrollPosition() {
        return 0;
    }
    
    int getVerticalScrollPosition() {
        return 0;
    }
    
    void repaint(int x, int y, int width, int height) {
    }
    
    void repaint() {
    }
    
    void hideNotify() {
    }
    
    void addCommandImpl(Command c) {
    	commands.add(c);
    }
    
    protected void finalize() {
    }
    
    void keyRepeated(int keyCode) {
    }
    
    void pointerDragged(int x, int y) {
    }
    
    CommandListener getCommandListener() {
		return listener;
	}
    
    void hideNotifyImpl(Display display) {
    }
    
    void hideNotify(Display display) {
    }
    
    int getVerticalScrollProportion() {
        return 0;
    }
    
    void showNotify(Display display) {
    }
    
    void keyPressed(int keyCode) {
    }
    
    void pointerReleased(int x, int y) {
    }
    
    void keyReleased(int keyCode) {
    }
    
    /**
     * No duplicate check is made, so the same command can be listed more than once.
     */
    public void addCommand(Command command) {
    	// add command to current screen
   		commands.add(command);
    }
    
    /**
     * Returns null rather than an empty array when there are no commands; otherwise a new array in
     * insertion order, so adding A then B gives [A, B].
     */
    Command[] getCommands() {
    	if (commands.size() == 0)
    		return null;
    	
    	Command[] result = new Command[commands.size()];
    	commands.copyInto(result);
    	
    	return result;
    }
    
    /**
     * Only one listener is held: each call replaces the previous one, and null clears it.
     */
    public void setCommandListener(CommandListener commandListener) {
        listener = commandListener;
    }
}
