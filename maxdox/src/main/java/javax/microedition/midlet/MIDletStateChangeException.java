package javax.microedition.midlet;

/**
 * A MIDlet has notified the MIDlet-manager of a state change by throwing an exception.
 */
public class MIDletStateChangeException extends Throwable {
}
