package javax.microedition.media;

/**
 * MIDP MediaException for Swing Client: thrown when a player cannot do what is asked.
 */
public class MediaException extends Exception {
    public MediaException() {
    }

    public MediaException(String reason) {
        super(reason);
    }
}
