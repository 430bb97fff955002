/*
 * Holds the editor's settings as string key/value pairs in this Properties map. The constructor
 * seeds defaults, then overlays whatever the editor.properties file under the maxdox_home system
 * property holds. Typed getters parse the stored strings, and several fall back to fixed numbers
 * when a value is missing or not numeric. The indent, updatecheck, autovalidate and setWTKPath
 * setters also push the new value onto the editor taken from EditorContext. Nothing reaches disk
 * until save(), which first notifies the registered PrefsListener objects and then writes every
 * property back to the same file.
 */
package com.galdador.xmleditor.common;

import com.galdador.xmleditor.XmlEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class EditorPreferences extends Properties {

    XmlEditor editor;
    private String preferenceFile = 
      System.getProperty("maxdox_home") 
      +"/editor.properties";
    /**
     * Lowercased so the "mac"/"linux" substring checks in the constructor match regardless of how
     * the JVM capitalises os.name.
     */
    String os = System.getProperty("os.name").toLowerCase();;
    Properties props;
    String wtkprops;
    
    int midpVersion;

    /**
     * Created lazily by addPrefsListener; null means no listener was ever added, and both
     * removePrefsListener and firePrefsChanges test for it.
     */
    private Vector listeners;
    public EditorPreferences() {
    	// On mac and linux systems, strip quotes from the preferences path
    	if (os.indexOf("mac") > -1 || os.indexOf("linux") > -1) {
    		// Removes every double quote wherever it sits, one per pass, e.g.
    		// "/home/u"/editor.properties loses the leading quote first, then the inner one
    		// through the begin + end splice, and the loop stops when indexOf returns -1.
    		while (preferenceFile.indexOf("\"") > -1) {
    			if ( preferenceFile.indexOf("\"") == 0) {
    				preferenceFile = preferenceFile.substring(1);
    			} else if (preferenceFile.indexOf("\"") == preferenceFile.length() - 1) {
    				preferenceFile = preferenceFile.substring(0, preferenceFile.length() - 1);
    			} else {
    				String begin = preferenceFile.substring(0, preferenceFile.indexOf("\""));
    				String end = preferenceFile.substring(preferenceFile.indexOf("\"") + 1, preferenceFile.length());
    				preferenceFile = begin + end;
    			}
    		}
    	}
        midpVersion = 1;
        listeners = null;
        editor = EditorContext.getXmlEditor_DO_NOT_USE();
        // Defaults:
        put( "autovalidate", "true");
        put( "tabsize", "8");
        put( "indent", "true");
        put( "fontname", "monospaced.plain");
        put( "viewerfontname", "monospaced.plain");
        put( "fontsize", "12");
        put( "fontsize1", "10");
        put( "fontsize2", "12");
        put( "fontsize3", "14");
        put( "highlight", "true");
        put( "updatecheck", "true");
        put( "midpVersion", "1");
        put( "vodafone", "false");
        put( "paintdelay", "200");
        put( "screensize", "176x208 (series 60)");
        put("wizardpath", "/mnt/shares/maxdox/projects/TEMPLATES");
        put( "wtk.home", "$WTKPATH");
        
        // Read the preferences, if saved:
        File f = new File(preferenceFile);
        // A missing or unreadable file, or any load error, is swallowed and leaves the defaults in
        // place.
        try {
            try (FileInputStream in = new FileInputStream( f)) {
                load( in);
            }
        } catch( Exception e) {
            // ignore if no preferences stored.
        }
    }

    public void save() {
        // Listeners are told before the write, so they see the values even if storing then fails.
        this.firePrefsChanges();
        try {
            try (FileOutputStream out = new FileOutputStream( preferenceFile)) {
                store( out, "Editor Preferences");
            }
        } catch( Exception e) {
            // A write failure is only printed; the caller gets no signal and the in-memory values
            // stay as set.
            System.out.println( "Error saving preferences:"+e);
        }
    }

    public static void main( String[] args) {
    }

    /**
     * Stores "true" or "false" and copies the flag to the editor's indentation field; the editor
     * is fetched again on every call rather than trusting the field.
     */
    public void indent( boolean val) {
        setProperty( "indent", ""+val);
        editor = EditorContext.getXmlEditor_DO_NOT_USE();
        editor.indentation = val;
    }
    public void updatecheck(boolean val) {
    	setProperty("updatecheck", "" + val);
    	editor = EditorContext.getXmlEditor_DO_NOT_USE();
    	editor.updatecheck = val;
    }
    
    public void lastUpdateCheck(String date) {
    	setProperty("lastupdatecheck", date);
    }
    
    /**
     * Exact comparison with lowercase "true", so any other stored text, including "TRUE", reads as
     * false.
     */
    public boolean isIndenting() {
        return getProperty("indent").equals( "true");
    }

    public void autovalidate( boolean val) {
        setProperty( "autovalidate", ""+val);
        editor = EditorContext.getXmlEditor_DO_NOT_USE();
        editor.autovalidation = val;
    }


    /**
     * A missing or non-numeric value yields 12, the same as the seeded default.
     */
    public int getFontSize() {
        String s = getProperty( "fontsize");
        try {
            return Integer.parseInt( s);
        } catch( Exception e) {
            return 12;
        }
    }
    public String getFontName() {
        return getProperty( "fontname");
    }
    public String getViewerFontName() {
        return getProperty( "viewerfontname");
    }
    /**
     * There is no seeded x or y, so both read 300 until setXAndY has stored values.
     */
    public int getX() {
        try {
            return Integer.parseInt( getProperty( "x"));
        } catch( Exception e) {
            return 300;
        }
    }
    public int getY() {
        try {
            return Integer.parseInt( getProperty( "y"));
        } catch( Exception e) {
            return 300;
        }
    }


    public void setXAndY( int x, int y) {
        setProperty( "x", Integer.toString( x));
        setProperty( "y", Integer.toString( y));
    }

    /**
     * Width and height have no seeded entries, so they read 640 and 580 until setWidthAndHeight
     * stores real ones.
     */
    public int getWidth() {
        try {
            return Integer.parseInt( getProperty( "width"));
        } catch( Exception e) {
            return 640;
        }
    }
    public int getHeight() {
        try {
            return Integer.parseInt( getProperty( "height"));
        } catch( Exception e) {
            return 580;
        }
    }

    public void setWidthAndHeight( int width, int height) {
        setProperty( "width", Integer.toString( width));
        setProperty( "height", Integer.toString( height));
    }

    public void removePrefsListener( PrefsListener pl) {
        if( listeners == null) return;
        listeners.remove( pl);
    }

    public void addPrefsListener( PrefsListener pl) {
        if( listeners == null) {
            listeners = new Vector();
        }
        listeners.add( pl);
    }
    /**
     * The seeded placeholder "$WTKPATH" marks an unset path and is reported as an empty string.
     */
    public String getWTKPath() {
        String path = getProperty("wtk.home");
        if (path != null && !path.equals("$WTKPATH")) {
            return path;
        }
        return "";
    }
    
    /**
     * Unlike getFontSize there is no fallback: a non-numeric tabsize lets Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public int getTabSize() {
    	int tabsize = Integer.parseInt(getProperty("tabsize"));
    	return tabsize;
    }

    public void setWTKPath(String path) {

        // A path rejected by pathMatches changes nothing and reports nothing; an empty string
        // restores the placeholder and tells the editor setWTK(false).
        if (pathMatches(path)) {
            boolean pathSetted = true;
            if (path.equals("")) {
                path = "$WTKPATH";
                pathSetted = false;
            }
            setProperty("wtk.home", path);
            editor = EditorContext.getXmlEditor_DO_NOT_USE();
            editor.setWTK(pathSetted);
        }
    }

    /**
     * Calls prefsChanged on each listener in the order they were added, passing this object.
     */
    private void firePrefsChanges() {
        if( listeners == null) return;
        Enumeration e = listeners.elements();
        int i = 0;
        while( e.hasMoreElements()) {
            PrefsListener pl = (PrefsListener)e.nextElement();
            pl.prefsChanged( this);
        }
    }

    /**
     * The empty string is accepted as a request to clear; any other path must be an existing
     * directory that contains an entry named wtklib.
     */
    public boolean pathMatches(String path) {
        if (path.equals(""))
            return true;
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File fi = new File(path + "/wtklib");
            if (fi.exists()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void highlight(boolean syntax) {
        setProperty("highlight", "" + syntax);
    }

    /**
     * Stored as a decimal string.
     */
    public void setOutputType(int type) {
        setProperty("outputType", "" + type);
    }

    public void setVodafone(boolean vodafone) {
        setProperty("vodafone", "" + vodafone);
    }

    public boolean isVodafone() {
        return getProperty("vodafone").equals("true");
    }

    public boolean isHighlight() {
        return getProperty("highlight").equals("true");
    }

    public void setMidpVersion(int version) {
        setProperty("midpVersion", "" + version);
    }

    /**
     * A missing or non-numeric value yields 1.
     */
    public int getMidpVersion() {
        try {
            return  Integer.parseInt( getProperty("midpVersion"));
        } catch (Exception e) {
            return 1;
        }
    }

    public String getScreenSize() {
        return getProperty("screensize");
    }

    /**
     * Expects "WxH description": with the default "176x208 (series 60)" the text before "x" is
     * "176", giving 176.
     */
    public int getScreenWidth() {
        String scrsize = getScreenSize();
        String w = scrsize.substring(0, scrsize.indexOf("x"));
        return Integer.parseInt(w);
    }

    public int getScreenHeight() {
        String scrsize = getScreenSize();
        // Takes the text between "x" and the first space, "208" for the default; a value with no
        // space makes indexOf return -1 and substring throw.
        String h = scrsize.substring(scrsize.indexOf("x")+1, scrsize.indexOf(" "));
        return Integer.parseInt(h);
    }

    /**
     * fontsize1, fontsize2 and fontsize3 back the small, medium and large sizes, seeded as 10, 12
     * and 14, with no fallback on bad text.
     */
    public int getViewerFontSmallSize() {
        return Integer.parseInt(getProperty("fontsize1"));
    }

    public int getViewerFontMediumSize() {
        return Integer.parseInt(getProperty("fontsize2"));
    }

    public int getViewerFontLargeSize() {
        return Integer.parseInt(getProperty("fontsize3"));
    }
    
}
