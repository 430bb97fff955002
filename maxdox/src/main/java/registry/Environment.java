/*
 * Global settings held as public mutable statics, such as a default 176 by 208 screen size and
 * three font sizes.
 */
package registry;

import javax.swing.JPanel;

public class Environment {
	public static int screenwidth = 176;
	public static int screenheight = 208;
	public static String rootpath = "";
	public static JPanel viewercanvas = null;
	public static int smallsize = 10;
	public static int mediumsize = 12;
	public static int largesize = 14;
	public static String toolbarMute = "on";
	public static String viewerfont = "system";
	public static boolean applet = false;
	/**
	 * Returned by MIDlet.getAppProperty for the binary URL key; null until something assigns it.
	 */
	public static String binaryURL = null;
}
