package javax.microedition.io;

/**
 * MIDP Connection class for Swing Client
 *
 */
public class Connection {
    /**
     * Empty base type that Connector.open returns for both HTTP and message addresses.
     */
    public Connection() {
    }
}
