/*
 * Registers itself with the shared Context on construction, then forwards platform requests to the
 * MIDlet and full-screen switches to the canvas.
 */
package x;

import com.galdador.j2me.media.Context;

import javax.microedition.lcdui.Canvas;

public class MIDP extends Context {

	public MIDP() {
		super();
		Context.getContext().setMIDP(this);
	}

	public boolean platformRequest(String url) {
		try {
			return Context.getContext().midlet.platformRequest(url);
		} catch (Exception e) {
			Context.getContext().debugerror = e.toString();
			return true;
		}
	}

	public void setFullScreenMode(Canvas canvas, boolean mode) {
		canvas.setFullScreenMode(mode);
	}
}
