package com.galdador.gui;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * This class is a JWindow that displays the progress of long compiles.
 * After calling advance, the window shows increased progress together with the given info text.
 */
public class ProgressWindow extends JWindow {
    private Image barimage = null;
    private JProgressBar jpb = null;
    /**
     * The shared instance used by both getInstance methods.
     */
    private static ProgressWindow pw = null;

    /**
     * Simple and regular Constructor. Builds the window and centers it on screen.
     */
    public ProgressWindow()
    {
        // Loads the image for the App
        initImages();
        // Sets the size of the window
        setSize(600, 180);
        // Set the central location of screen. Nice calcualtion to get it.
        Rectangle r = this.getGraphicsConfiguration().getBounds();
        // Centers the 600x180 window; the offsets are half its width and height.
        setLocation( (int)((r.getWidth()/2))-300, (int)((r.getHeight()/2))-90);
        // In case the load failed, use the standard JProgressBar - else use our custom MaxProgressBar
        if (barimage != null)
            jpb = new MaxProgressBar(barimage);
        else
            jpb = new JProgressBar();
        // Set range to 10 and step representation for it.
        jpb.setIndeterminate(true);
        // With minimum 0 and maximum 9, nine advance calls fill the bar. The model clamps any
        // value above 9, so extra calls leave it full.
        jpb.setMaximum(9);
        jpb.setValue(0);
        // Indeterminate is off at the end, so the bar is drawn from the value.
        jpb.setIndeterminate(false);
        getContentPane().add(jpb);
        // Lay out the contents
        validate();
    }

    /**
     * Builds the window with the given owner.
     * @param owner the parent window of this progress window
     */
    public ProgressWindow(JFrame owner)
    {
        // The owner is only passed to JWindow; nothing else here uses it.
        super(owner);

        // Loads the image for the App
        initImages();
        // Sets the size of the window
        setSize(600, 180);
        // Set the central location of screen. Nice calcualtion to get it.
        Rectangle r = this.getGraphicsConfiguration().getBounds();
        setLocation( (int)((r.getWidth()/2))-300, (int)((r.getHeight()/2))-90);
        // In case the load failed, use the standard JProgressBar - else use our custom MaxProgressBar
        if (barimage != null)
            jpb = new MaxProgressBar(barimage);
        else
            jpb = new JProgressBar();
        // Set range to 10 and step representation for it.
        jpb.setIndeterminate(true);
        jpb.setMaximum(9);
        jpb.setValue(0);
        jpb.setIndeterminate(false);
        getContentPane().add(jpb);
        // Lay out the contents
        validate();
    }

    /**
     * Returns the shared instance of this Window, creating it if needed. The window is made visible.
     * @return the shared instance of this class.
     */
    public static ProgressWindow getInstance()
    {
        if (pw == null)
            pw = new ProgressWindow();

        // Every call makes the window visible, including on an instance made by
        // getInstance(owner).
        pw.show();
        return pw;
    }

    /**
     * Returns the shared instance of this Window, creating it with the given owner if needed.
     * The window is not made visible here.
     * @param owner the owner of this window
     * @return the shared instance of this class.
     */
    public static ProgressWindow getInstance(JFrame owner)
    {
        // The owner only matters on first creation. If an instance exists, it is returned
        // unchanged.
        if (pw == null)
            pw = new ProgressWindow(owner);
        return pw;
    }

    /**
     * Clears the shared instance.
     */
    public static void setInstanceNull()
    {
        // Only the reference is dropped; the old window is not hidden here. The next getInstance
        // builds a new window.
        pw = null;
    }

    // Just for testing and nothing else.
    public static void main(String[] args)
    {
        ProgressWindow pw = new ProgressWindow();
        pw.setVisible(true);
        waitti();
        pw.advance("testi 1");
        waitti();
        pw.advance("ISO testi 2");
        waitti();
        pw.advance("testi 3");
        waitti();
        pw.advance("mini4");
        waitti();
        pw.advance("Le Grande Compile testi 5");
        waitti();
        pw.advance("testi 6");
        waitti();
        pw.advance("testi 7");
        waitti();
        pw.advance("testi 8");
        waitti();
        try {System.exit(0);} catch (Exception e) {}
    }

    /**
     * Core of the functionality. Got to advance one so that progress displays.
     * @param s the info text to show with the progress
     */
    public void advance(String s)
    {
        // The text is set before the value, so the repaint from setValue shows the new text.
        // setStringPainted matters for the plain JProgressBar; MaxProgressBar always draws the
        // string.
        jpb.setString(s);
        jpb.setStringPainted(true);
        int i = jpb.getValue();
        i++;
        jpb.setValue(i);
    }

    /**
     * Loads the progress bar image from resources once at constructor
     */
    private void initImages()
    {
        try {
            // barimage stays null only if an exception is thrown before this assignment. The
            // constructor then uses a plain JProgressBar.
            URL imageurl = this.getClass().getResource("/g/pb.png");
            barimage = Toolkit.getDefaultToolkit().getImage(imageurl);

            MediaTracker mediaTracker = new MediaTracker(this);
            mediaTracker.addImage(barimage, 0);
            try {
                mediaTracker.waitForID(0);
            } catch (InterruptedException ie) {
                System.err.println(ie);
                System.exit(1);
            }
        }
        // Image loading error.
        catch (Exception e) {}
    }

    private static void waitti()
    {
        try {
            // One second between test steps.
            Thread.sleep(1000);
        }
        catch (Exception e) {}
    }
}
