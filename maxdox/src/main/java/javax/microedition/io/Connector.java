/*
 * Chooses a connection by address: any URL whose lowercase form starts with http gets an
 * HttpConnection, and every other address gets a MessageConnection.
 */
package javax.microedition.io;

import javax.wireless.messaging.MessageConnection;

/**
 * MIDP Connector class for Swing Client
 *
 */
public abstract class Connector {
	
    public Connector() {
    }
    
    public static Connection open(String URL) {
        if (URL.toLowerCase().startsWith("http")) {   	
            return new HttpConnection(URL);
        } else {
            return new MessageConnection(URL);        	
        }
    }
}
