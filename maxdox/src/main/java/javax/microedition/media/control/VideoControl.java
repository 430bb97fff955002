/*
 * Placeholder video control whose methods do nothing and return null or zero, so code that
 * positions and sizes video compiles and runs without any real video output.
 */
package javax.microedition.media.control;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Control;

public class VideoControl implements Control {
	public void initDisplayMode(int mode, Canvas c) {}
	public void setDisplayLocation(int x, int y) {}
	public static int USE_DIRECT_VIDEO = 0;
	public void setLevel(int volume) {}
	public Control getControl(String controlType) { return null; }
	public Control[] getControls() { return null; }
	/**
	 * Returns 0, like getSourceHeight, so a caller falling back to the source size sets a zero
	 * display size.
	 */
	public int getSourceWidth() { return 0; }
	public int getSourceHeight() { return 0; }
	public void setDisplaySize(int width, int height) {}
	public void setVisible(boolean visible) {}
}
