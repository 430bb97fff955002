package x;

import a.a_2;
import a.b;
import a.e;
import a.g;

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
    public static boolean a_3 = false;
    /**
     * Canvas object
     */
    private Canvas canvas = null;
    private Command exitCommand = new Command("Exit", Command.EXIT, 99);
    private Command stopGoCommand = new Command("Stop/Go", Command.SCREEN, 1);

    private Display display = null;
    private Form form = null;
    private Form infoForm = null;

    private e engine = null;
    private a_2 overlay = null;
    private boolean active = false;
    /**
     * Keeps the repaint loop running.
     */
    public boolean b_4 = false;
    
    public static MIDlet a_10 = null;
    
    public byte[] a_11 = null;
    private static Thread thread = null;

    public Reader() {
        // All engine setup runs in the constructor, before startApp starts the loop thread.
        this.a();
    }

    public void a() {
        this.display = Display.getDisplay(this);
        b.a_5().b_4();

        b.a_5().a_10 = this;
        b.a_5().a_11 = this;
        b.a_5().a_9 = display;

        // create the engine and its canvas
        this.engine = new e();
        this.canvas = this.engine.a_5();
        
        b.a_5().a_7 = engine;
        b.a_5().a_8 = canvas;
        
        g.a().b(a_11);
        
        this.engine.h();
        this.overlay = this.engine.a_5;
        
        b.a(this);
    }

    public void commandAction(Command c, Displayable d) {

        // Only a null command exits; any other command is ignored here.
        if (c == null) {
            b_4 = false;
            try {
                this.destroyApp(false);
                this.notifyDestroyed();
            } catch (MIDletStateChangeException ex) {

            }
        }        
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {

        this.b_4 = false;

        this.engine.b_3();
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
        g manager = g.a();

        this.engine.a(manager);
                
        canvas.repaint();        
        
        manager.a(overlay);
        manager.a(a_11);        

        this.engine.i();

        // Set before the a_11 check, so b_4 is true even when the loop below is skipped.
        this.b_4 = true;

        // With a_11 set, the thread ends here and the timed repaint loop never runs.
        if(a_11 != null) {
            return;
        }
        
        try {
            while (this.b_4) {
                // No repaint while e.i_3 is set, or while c_5 is set by MediaApi during video
                // playback.
                if (!e.i_3 &&
                        !b.a_5().c_5) {
                    if (b.a_5().e_3 == 3) {
                        b.a_5().a(e.a_7(), true);
                    }
                    canvas.repaint();
                }
                // a_3 selects a 5000 ms pause instead of 30 ms, about 33 frames per second.
                if(a_3) {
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
