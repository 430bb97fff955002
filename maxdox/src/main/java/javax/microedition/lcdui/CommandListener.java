package javax.microedition.lcdui;

/**
 * MIDP CommandListener interface for Swing Client
 *
 */
public interface CommandListener {
    void commandAction(Command command, Displayable displayable);
}
