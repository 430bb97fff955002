/*
 * Writes an HTML page whose APPLET tag loads the viewer from a jar named after the page, sizing
 * the applet from the screen settings. createHtml gives each null setting a default and gets the
 * tag's dimensions from getAppletWidth and getAppletHeight. It then writes the page, passing the
 * settings as PARAM tags.
 */
package com.galdador.media;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
* Class to create HTML file to load and display the maxdox-generated applet.
*/              

public class AppletHtml
	{
	public AppletHtml (String htmlfilename)
		{
		}

	public static void createHtml (String htmlfilename)
		{
		// Passes null for every setting, so each one takes its default.
		createHtml (htmlfilename, null, null, null, null, null, null, null, null, null, null, null);
		}

	public static void createHtml (String htmlfilename, 
				String mute, 
				String screenshot, 
				String popup, 
				String keypad, 
				String screenwidth, 
				String screenheight, 
				String paintspeed, 
				String fontname, 
				String smallsize, 
				String mediumsize, 
				String largesize)
		{
		// Takes the text between the last separator and the last dot, so "out/demo.html" gives
		// "demo.jar"; a name with no dot makes substring throw.
		String appletname = htmlfilename.substring (htmlfilename.lastIndexOf (File.separatorChar) + 1, htmlfilename.lastIndexOf (".")) + ".jar";

		if (mute == null) mute = "off";
		if (screenshot == null) screenshot = "off";
		if (popup == null) popup = "off";
		if (keypad == null) keypad = "on";
		if (screenwidth == null) screenwidth = "176";
		if (screenheight == null) screenheight = "208";
		if (paintspeed == null) paintspeed = "200";
		if (fontname == null) fontname = "monospaced.plain";
		if (smallsize == null) smallsize = "10";
		if (mediumsize == null) mediumsize = "12";
		if (largesize == null) largesize = "14";
		
		// With the defaults, width is max(176 + 17, 274) = 274 and height is 208 + 39 + 228 = 475.
		int width = getAppletWidth (screenwidth, popup);
		int height = getAppletHeight (screenheight, mute, screenshot, keypad, popup);

		try
			{
			// The writer is closed in finally, and any IOException is dropped, so the caller is
			// not told of a failed or partial page.
			BufferedWriter out = new BufferedWriter (new FileWriter (htmlfilename));
			try
				{

			out.write ("<HTML>\n");
			out.write ("  <HEAD>\n");
			out.write ("    <TITLE>\n");
			out.write ("      Maxdox Viewer\n");
			out.write ("    </TITLE>\n");
			out.write ("  </HEAD>\n\n");
			out.write ("  <BODY>\n\n");
			out.write ("    <APPLET\n");
			out.write ("      codebase = \".\"\n");
			out.write ("      code     = \"com.galdador.xmleditor.viewer.ViewerApplet.class\"\n");
			out.write ("      archive  = \"" + appletname + "\"\n");
			out.write ("      name     = \"Maxdox Viewer\"\n");
			out.write ("      width    = " + width + "\n");
			out.write ("      height   = " + height + "\n");
			out.write ("      hspace   = 0\n");
			out.write ("      vspace   = 0\n");
			out.write ("      align    = top\n");
			out.write ("    >\n");
			// screenshot has no PARAM tag here; it only affects the height.
			out.write ("    <PARAM name=\"mute\" value=\"" + mute + "\">\n");
			out.write ("    <PARAM name=\"popup\" value=\"" + popup + "\">\n");
			out.write ("    <PARAM name=\"keypad\" value=\"" + keypad + "\">\n");
			out.write ("    <PARAM name=\"screenwidth\" value=\"" + screenwidth + "\">\n");
			out.write ("    <PARAM name=\"screenheight\" value=\"" + screenheight + "\">\n");
			out.write ("    <PARAM name=\"paintspeed\" value=\"" + paintspeed + "\">\n");
			out.write ("    <PARAM name=\"fontname\" value=\"" + fontname + "\">\n");
			out.write ("    <PARAM name=\"smallsize\" value=\"" + smallsize + "\">\n");
			out.write ("    <PARAM name=\"mediumsize\" value=\"" + mediumsize + "\">\n");
			out.write ("    <PARAM name=\"largesize\" value=\"" + largesize + "\">\n");
			out.write ("    </APPLET>\n");
			out.write ("  </BODY>\n\n");
			out.write ("</HTML>\n");
				}
			finally
				{
				out.close();
				}
			}
		catch (IOException e) {}
		}

	/**
	 * Adds 17 to the screen width with a floor of 274; popup "on" gives 0. A non-numeric width
	 * makes parseInt throw.
	 */
	public static int getAppletWidth (String screenwidth, String popup)
		{
		int width = Integer.parseInt (screenwidth) + 17;
		if (width < 274) { width = 274; }
		if (popup.equals ("on")) { width = 0; }
		return width;
		}

	/**
	 * Adds 39 to the screen height, 40 more if mute or screenshot is "on", and 228 for keypad "on"
	 * or 118 for "off". Any other keypad value adds nothing, and popup "on" gives 0.
	 */
	public static int getAppletHeight (String screenheight, String mute, String screenshot, String keypad, String popup)
		{
		int height = Integer.parseInt (screenheight) + 39;
		if (mute.equals ("on") || screenshot.equals ("on")) { height += 40; }
		if (keypad.equals ("on")) { height += 228; }
		if (keypad.equals ("off")) { height += 118; }
		if (popup.equals ("on")) { height = 0; }
		return height;
		}
	}
