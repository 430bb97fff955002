package com.galdador.xmleditor.viewer;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JApplet;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import registry.Environment;

/**
 * Applet front end for ViewerWindow. It applies the look and feel, reads its settings from applet
 * parameters and loads the document bundled as the resource "/document".
 */
public class ViewerApplet extends JApplet {

	private ViewerWindow viewer = null;

	/** Method to initialize the viewer applet
	 */
	public void init() {

		LookAndFeel selectedLaf = null;
		// Any failure creating the Plastic look and feel is swallowed, leaving selectedLaf null
		// for the call below.
		try {
			selectedLaf = new com.jgoodies.plaf.plastic.PlasticXPLookAndFeel();
			com.jgoodies.plaf.plastic.PlasticXPLookAndFeel.setMyCurrentTheme(new com.galdador.xmleditor.MaxdoxTheme());
		} catch (Exception e) {	}

		// Substring match on the lower-cased os.name; on macOS the current look and feel is left
		// unchanged.
		String os = System.getProperty("os.name").toLowerCase();
		boolean macos = false;
		if (os.indexOf("mac") > -1) {
			macos = true;
		}

		if (!macos){
			try {
				UIManager.setLookAndFeel(selectedLaf);
			} catch (Exception e){
				System.out.println("Can't change L&F: " + e);
			}
		}

		
		// Set before ViewerWindow.getInstance() runs, so anything that reads Environment while
		// that instance is created already sees applet mode. toolbarMute may be null, since
		// getParameter returns null for an absent parameter.
		Environment.applet = true;
		Environment.toolbarMute = getParameter("mute");

		viewer = ViewerWindow.getInstance();

	}

	/** Method invoked when applet is started, sizes and shows the viewer window.
	 */
	public void start() {
		// Every parameter read below is required. An absent one gives null, so Integer.parseInt
		// throws NumberFormatException and equals throws NullPointerException, leaving start
		// unfinished. bytes is null if the resource could not be opened or read.
		byte[] bytes = loadBytes();

		// set variables to the settings passed in as applet parameters
		viewer.setPaintDelay(Integer.parseInt(getParameter("paintspeed")));
		Environment.viewerfont = getParameter("fontname");
		Environment.smallsize = Integer.parseInt(getParameter("smallsize"));
		Environment.mediumsize = Integer.parseInt(getParameter("mediumsize"));
		Environment.largesize = Integer.parseInt(getParameter("largesize"));
		Environment.screenwidth = Integer.parseInt(getParameter("screenwidth"));
		Environment.screenheight = Integer.parseInt(getParameter("screenheight"));

		// set emulator image screen size to the desired width and height
		viewer.getCanvas().setScreenSize(Integer.parseInt(getParameter("screenwidth")), Integer.parseInt(getParameter("screenheight")));

		// hide the numpad, or the whole keypad, if requested
		if (getParameter("keypad").equals("off")) {
			viewer.hideNumPad();
		} else if (getParameter("keypad").equals("alloff")) {
			viewer.hideKeypad();
		}

		// size the viewer window
		viewer.pack();

		// if instructed, show as popup, if not, load as embedded applet.
		if (getParameter("popup").equals("on")) {
			viewer.toggleShow();
		} else {
			// A Swing component has one parent, so embedding the content pane here moves it out of
			// the viewer window.
			setContentPane(viewer.getContentPane());
		}

		// initialize the viewer with the bundled document
		viewer.initMaxdox(bytes,"");
		// Page selection comes after initMaxdox so it applies to the document just loaded.
		viewer.getDeviceHandler().setPage(0);
	}

	/** Method called when applet is stopped
	 */
	public void stop() {
		destroy();
	}

	/** Method called when applet is destroyed
	 */
	public void destroy() {
		super.destroy();
	}

    /**
     * Opens the resource twice: the first pass counts bytes to size the array, the second fills
     * it. Any exception is swallowed. A failure in the first pass returns null; one in the second
     * returns the array with the bytes read so far and zeros after them.
     */
    private byte[] loadBytes() {
        byte[] bytes = null;
        try {
            // first pass sizes the buffer, second pass fills it
            InputStream is = getClass().getResourceAsStream("/document");
            bytes = getBytearray( is );

            is = getClass().getResourceAsStream("/document");
           	bytes = loadBytes( is, bytes  );

        }
        catch ( Exception e ) {
        }
        return bytes;
    }

	/** Counts the bytes of the stream and returns an empty array of that length */
	public static byte[] getBytearray(InputStream is)
	throws IOException, SecurityException
	{
	  int						i;
	  int						length = 0;
	  int actual = 0;
	  byte[]					data  = null;
	  StringBuffer response = new StringBuffer();

	  // Consumes and closes the stream; a 0-byte stream gives a 0-length array.
	  while((i = is.read()) != -1){
			length++;
	  }

	  data = new byte[length];

	  is.close();

	  response = null;

	  return data;
	}
	/**
	 * data must be at least as long as the stream. A longer stream throws
	 * ArrayIndexOutOfBoundsException and leaves the stream open; a shorter one leaves trailing
	 * zeros.
	 */
	public static byte[] loadBytes(InputStream is, byte[] data)
	throws IOException, SecurityException
	{
	  int						i;
	  int						length = 0;
	  int actual = 0;

	  StringBuffer response = new StringBuffer();
	  while((i = is.read()) != -1){
		  // read() returns 0–255, so the cast stores 200 as -56.
		  data[length++] = (byte)i;
	  }
	  length = response.length();

	  is.close();

	  response = null;

	  return data;
	}



}
