/*
 * Minimal MIDlet base whose lifecycle methods do nothing; getAppProperty answers two keys, and
 * platformRequest always reports success.
 */
package javax.microedition.midlet;

import registry.Environment;

public class MIDlet {
	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
	}

	public String getAppProperty(String key) {
		if (key.equals("Maxdox-Binary-URL")) {
			return Environment.binaryURL;
		} else if (key.equals("Is-Emulator")) {
			return "true";
		} else
			return "";
	}

	public void notifyDestroyed() {
	}

	public void notifyPaused() {
	}

	public void pauseApp() {
	}

	public void resumeRequest() {
	}

	public boolean platformRequest(String url) {
		return true;
	}

	public void startApp() throws MIDletStateChangeException {
	}

}
