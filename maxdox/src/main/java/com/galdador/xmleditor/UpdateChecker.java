/*
 * Fetches a remote version text and drops every newline character. It returns true only when the
 * result is non-empty and differs from the version string hardcoded below.
 */
package com.galdador.xmleditor;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateChecker {

    public static final String url = "http://updates.example/version.txt";
    
    public static boolean checkUpdate() {
        String s1;
        try {
            URL url = new URL("http://updates.example/version.txt");
            URLConnection c = url.openConnection();
			c.connect();
			try (InputStream is = c.getInputStream()) {
			int ch;
			String content = "";
			while ((ch = is.read()) != -1) {
				if ((char)ch == '\n')
					continue;
				content += (char)ch;
			}
			if (content.length() < 1)
				return false;
			s1 = "2.2.0";
			if (!content.equals(s1))
				return true;
           return false;
			}
        }
        catch(Exception e) { }
        return false;
    }
    public static void main(String args[]) {
        System.out.println(checkUpdate());
    }

}
