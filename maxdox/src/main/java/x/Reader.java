/*
 * MIDlet that runs a document viewer. Construction wires the display, the canvas and the Reader
 * itself into the shared Context and loads splash and encoding data. startApp launches one
 * background thread. run shows the device canvas, loads the document, then repaints about every 30
 * ms until running becomes false. When the Reader is built from a byte array, run returns after
 * loading and skips the repaint loop.
 */
package x;

import com.galdador.j2me.media.Context;
import com.galdador.j2me.media.MediaCanvas;
import com.galdador.j2me.media.document.DocumentManager;
import com.galdador.j2me.media.document.TextStyle;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Reader extends MIDlet implements CommandListener, Runnable {

	public static boolean debugmode = false;

	private Canvas deviceCanvas = null;

	// commands
	private Command exitCommand = new Command("Exit", Command.EXIT, 99);
	private Command toggleCommand = new Command("Stop/Go", Command.SCREEN, 1);
	private Display display = null;
	private Form helpScreen = null;
	private Form progressForm = null;
	private MediaCanvas canvas = null;
	private TextStyle bar = null;
	private boolean midletinitialized = false;

	public boolean running = false;
	public static MIDlet midlet = null;
	
	public byte[] bytedoc = null;

	/**
	 * Static, so startApp starts at most one thread, even if it is called again or on another
	 * Reader.
	 */
	private static Thread midletthread = null;
	
	public Reader() {
		initComp();
	}
	
	public Reader(byte[] bytes) {
		bytedoc = bytes;
		initComp();
	}

	/**
	 * Has to complete before run, which uses the display, canvas and deviceCanvas fields set here;
	 * Context.init is called only after the Context fields are filled.
	 */
	public void initComp() {
		display = Display.getDisplay(this);

		Context.getContext().initAPIs();

		Context.getContext().midlet = this;
		Context.getContext().reader = this;
		Context.getContext().display = display;

		// the canvas for the viewer
		canvas = new MediaCanvas();
		deviceCanvas = canvas.getDeviceCanvas();
		Context.getContext().canvas = canvas;
		Context.getContext().devicecanvas = deviceCanvas;

		DocumentManager doc = DocumentManager.getDocumentManager();
		doc.initSplashAndEncoding(bytedoc);
		canvas.setLoaderCanvas();
		bar = canvas.bar;

		Context.init(this);
	}

	public void commandAction(Command c, Displayable s) {
		// Only a null command ends the app; the declared exit and toggle commands are never
		// matched here.
		if (c == null) {
			running = false;
			try {
				destroyApp(false);
				notifyDestroyed();
			} catch (MIDletStateChangeException e) {}
		}
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// Clearing running ends the loop in run at its next check.
		running = false;
		canvas.destroy();
	}

	public void pauseApp() { }

	public void run() {
		// wait until the device canvas is shown
		display.setCurrent(deviceCanvas);
		// Polls every 250 ms, reissuing setCurrent each time, until the canvas is actually
		// visible.
		while (!deviceCanvas.isShown()) {
			display.setCurrent(deviceCanvas);
			try {
				Thread.sleep(250);
			} catch (Exception e) {}
		}
		DocumentManager doc = DocumentManager.getDocumentManager();
		canvas.setDocument(doc);
		deviceCanvas.repaint();

		doc.setGauge(bar);
		doc.init(bytedoc);
		canvas.setReaderCanvas();

		running = true;
		// Byte-array documents stop here, so the repaint loop runs only when no bytes were
		// supplied.
		if (bytedoc != null) return;
		
		try {
			while (running) {
				// Repaints are skipped while painting is halted or a video is playing.
				if ((MediaCanvas.paintstop == false) &&
						(Context.getContext().videoplaying == false)) {
					// When midpid is 3, full-screen mode is reapplied on every pass.
					if (Context.getContext().midpid == 3) {
						Context.getContext().setFullScreenMode(MediaCanvas.getMediaCanvas(), true);
					}
					deviceCanvas.repaint();
				}

				// Debug mode slows the loop to one pass every 5 seconds.
				if (debugmode) {
					Thread.sleep(5000);
				} else {
					Thread.sleep(30);
				}
			}
		} catch (Exception e) { }
	}

	public void startApp() throws MIDletStateChangeException {
		if (midletthread == null) {
			midletthread = new Thread(this);
			midletthread.start();
		}
	}
}
