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

/**
 * Application entry point: sets up the engine and runs the repaint loop.
 */
public class Reader extends MIDlet implements CommandListener, Runnable {

    /**
     * When set, the repaint loop waits longer between frames.
     */
    public static boolean debugmode = false;
    /**
     * Canvas object
     */
    private Canvas canvas = null;
    private Command exitCommand = new Command("Exit", Command.EXIT, 99);
    private Command stopGoCommand = new Command("Stop/Go", Command.SCREEN, 1);

    private Display display = null;
    private Form form = null;
    private Form infoForm = null;

    private MediaCanvas engine = null;
    private TextStyle overlay = null;
    private boolean active = false;
    /**
     * Keeps the repaint loop running.
     */
    public boolean running = false;
    
    public static MIDlet midlet = null;
    
    public byte[] bytedoc = null;
    private static Thread thread = null;

    public Reader() {
        // All engine setup runs in the constructor, before startApp starts the loop thread.
        this.initComp();
    }

    public void initComp() {
        this.display = Display.getDisplay(this);
        Context.getContext().initAPIs();

        Context.getContext().midlet = this;
        Context.getContext().reader = this;
        Context.getContext().display = display;

        // create the engine and its canvas
        this.engine = new MediaCanvas();
        this.canvas = this.engine.getDeviceCanvas();
        
        Context.getContext().canvas = engine;
        Context.getContext().devicecanvas = canvas;
        
        DocumentManager.getDocumentManager().initSplashAndEncoding(bytedoc);
        
        this.engine.setLoaderCanvas();
        this.overlay = this.engine.bar;
        
        Context.init(this);
    }

    public void commandAction(Command c, Displayable d) {

        // Only a null command exits; any other command is ignored here.
        if (c == null) {
            running = false;
            try {
                this.destroyApp(false);
                this.notifyDestroyed();
            } catch (MIDletStateChangeException ex) {

            }
        }        
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

        this.running = false;

        this.engine.destroy();
    }

    public void pauseApp() {
    }

    public void run() {
        
        display.setCurrent(this.canvas);
        
        // Keeps requesting the canvas every 250 ms until it is actually shown, before the engine
        // is started.
        while(!canvas.isShown()) {
            display.setCurrent(this.canvas);
            try {
                Thread.sleep(250);
            } catch (Exception e) {
                
            }
        }
        DocumentManager manager = DocumentManager.getDocumentManager();

        this.engine.setDocument(manager);
                
        canvas.repaint();        
        
        manager.setGauge(overlay);
        manager.init(bytedoc);        

        this.engine.setReaderCanvas();

        // Set before the bytedoc check, so running is true even when the loop below is skipped.
        this.running = true;

        // With bytedoc set, the thread ends here and the timed repaint loop never runs.
        if(bytedoc != null) {
            return;
        }
        
        try {
            while (this.running) {
                // No repaint while MediaCanvas.paintstop is set, or while videoplaying is set by MediaApi during video
                // playback.
                if (!MediaCanvas.paintstop &&
                        !Context.getContext().videoplaying) {
                    if (Context.getContext().midpid == 3) {
                        Context.getContext().setFullScreenMode(MediaCanvas.getMediaCanvas(), true);
                    }
                    canvas.repaint();
                }
                // debugmode selects a 5000 ms pause instead of 30 ms, about 33 frames per second.
                if(debugmode) {
                    Thread.sleep(5000);
                } else {
                    Thread.sleep(30);
                }
            }
        } catch (Exception e) {

        }
    }

    public void startApp() throws MIDletStateChangeException {
        // A single thread is kept in a static field for the whole MIDlet lifetime.
        if(thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }
}
