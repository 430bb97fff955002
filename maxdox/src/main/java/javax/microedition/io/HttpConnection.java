/*
 * Wraps java.net.URL as a MIDP HTTP connection: the constructor resolves the address and opens a
 * URLConnection, openInputStream opens a new stream from the URL, getLength reports the content
 * length and close closes the last stream opened.
 */
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * MIDP HttpConnection class for Swing Client
 *
 */
public class HttpConnection extends Connection {
    
    public final static int GET = 1;
    String url = null;
    URL realurl = null;
    InputStream is = null;
    URLConnection urlc = null;
    
    public HttpConnection(String address) {
        url = address;
        try {
            // A malformed URL or failed open is only printed; openInputStream then gives null and
            // getLength -1.
            realurl = new URL(url);
            urlc = realurl.openConnection();
        } catch (IOException ioe) {
            System.out.println(ioe);
        }
    }
    
    /**
     * Each call replaces the stored stream, so close acts only on the most recent one.
     */
    public InputStream openInputStream() {
        is = null;
        
        if (realurl == null) {
            return is;
        }
        
        try {
            is = realurl.openStream();
        } catch (IOException ioe) {
            System.out.println(ioe);
        }
        
        return is;
    }
    
    /**
     * The argument is ignored; openStream on an http URL issues a GET.
     */
    public void setRequestMethod(int method) {
    }
    
    public int getLength() {
        if (urlc == null) {
            return -1;
        }
        return urlc.getContentLength();
    }
	
	/**
	 * Errors while closing are swallowed and the field is cleared, so a second close does nothing.
	 */
	public void close() {
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
			}
		}
		is = null;
	}
}
