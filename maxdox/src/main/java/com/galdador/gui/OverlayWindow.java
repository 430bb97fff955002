/*
 * Builds a 600x400 window, centered on its screen, that draws a loaded background image with a
 * scrollable read-only text pane, a version label and an image-based close button layered over it.
 * The constructor loads and waits for the images first, then stacks the parts in a JLayeredPane
 * and shows the window. showErrors replaces the pane's text. The button is a JLabel whose icon
 * this class swaps in its mouse listener methods, and a click on it ends the JVM.
 */
package com.galdador.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JWindow;

/**
 * This class is a JWindow that displays an overlay error window for texts that are longer than a normal
 * MessageBox or JOptionPane could handle in a single screen. Call showErrors with the string that you want to show.
 */
public class OverlayWindow extends JWindow implements MouseListener {
    private Canvas backcanvas  = null;
    private Font textfont      = null;
    private Font versionfont   = null;
    private FontMetrics metrics  = null;
    private FontMetrics vmetrics = null;
    private Image backimg        = null;
    private Image buttondown     = null;
    private Image buttonup       = null;
    private ImageIcon buttond    = null;
    private ImageIcon buttonu    = null;

    private JEditorPane jEditorPane1 = null;
    private JLabel button            = null;
    private JLabel versionlabel      = null;

    private String version       = "@MAXDOX_VERSION@";
    private String date          = "@MAXDOX_DATE@";

    /**
     * Set by mousePressed and cleared by mouseReleased, so mouseEntered can restore the pressed
     * icon when the pointer comes back while the mouse button is still held.
     */
    private boolean isshown      = true;
    private boolean pressed      = false;

    private static OverlayWindow pw = null;
    
    /**
     * Simple and regular Constructor. Builds the window contents, centers it on screen and shows it.
     */
    public OverlayWindow()
    {
        // Set version number and build date
        version = "2.2.0";
        date    = "2006/12/01 11:46";

        // Setup the Window and its contents
        initImages();
        textfont = new Font("Arial", Font.PLAIN, 12);
        versionfont = new Font("Arial", Font.BOLD, 12);
        metrics = getFontMetrics(textfont);
        vmetrics = getFontMetrics(versionfont);
        setSize(600, 400);
        Rectangle r = this.getGraphicsConfiguration().getBounds();
        // 300 and 200 are half of the 600x400 size set above; on a 1280x1024 screen the window
        // lands at (340, 312).
        setLocation( (int)((r.getWidth()/2))-300, (int)((r.getHeight()/2))-200);
        JLayeredPane panel = new JLayeredPane();
        ImageIcon icn = new ImageIcon(backimg);
        JLabel back = new JLabel(icn);
        back.setBounds(1,1,600,400);
        // Layers stack the parts: background 1, scroll pane 2, button 3, version label 4. Higher
        // numbers paint on top, so everything appears over the background image.
        panel.add(back, new Integer(1));

        versionlabel = new JLabel();
        versionlabel.setFont(versionfont);
        versionlabel.setText(version);
        // Right-aligns the version text to end at x=591. A text 30 pixels wide starts at x=561,
        // with height taken from the bold font's metrics.
        versionlabel.setBounds(591-vmetrics.stringWidth(version),47,vmetrics.stringWidth(version),vmetrics.getHeight());
        versionlabel.setForeground(new Color(0x00FFFFFF));
        panel.add(versionlabel, new Integer(4));

        jEditorPane1 = new JEditorPane();
        JScrollPane spane = new JScrollPane(jEditorPane1);
        spane.setBounds(44,74,510,266);
        // Alpha 0 makes this background fully transparent.
        spane.setBackground(new Color(0x00FFFFFF, true));
        jEditorPane1.setAutoscrolls(true);
        jEditorPane1.setEditable(false);
        // Holds a single newline until showErrors supplies the real text.
        jEditorPane1.setText("\n");
        jEditorPane1.setMinimumSize(new Dimension(510, 266));
        jEditorPane1.setPreferredSize(new Dimension(510, 266));
        jEditorPane1.setBounds(44, 74, 510, 266);
        jEditorPane1.setForeground(new Color(0x00000000));
        jEditorPane1.setBackground(new Color(0x00FFFFFF));
        jEditorPane1.setFont(textfont);
        panel.add(spane, new Integer(2));

        buttonu = new ImageIcon(buttonup);
        buttond = new ImageIcon(buttondown);
        // The icon starts as the up image and swaps between the up and down images as the mouse
        // events below arrive.
        button = new JLabel(buttonu);
        button.setBounds(266,360,68,18);
        button.addMouseListener(this);
        panel.add(button, new Integer(3));

        setContentPane(panel);
        validate();
        show();
    }

    public boolean isOpen() {return isshown;}

    // Just for testing and nothing else.
    public static void main(String[] args)
    {
        OverlayWindow pw = new OverlayWindow();
        pw.showErrors("test\n\nstring");
        // Leaves the test window up for 20 seconds before exiting.
        waitti();
        try {System.exit(0);} catch (Exception e) {}
    }

    /**
     * A full press-and-release on the button label exits the JVM with status 0.
     */
    public void mouseClicked(MouseEvent e) {
        System.exit(0);
    }

    /**
     * Shows the down image again only if the press began on the label and has not been released.
     */
    public void mouseEntered(MouseEvent e) {
        if (pressed)
                button.setIcon(buttond);
    }

    public void mouseExited(MouseEvent e) {
        button.setIcon(buttonu);
    }

    public void mousePressed(MouseEvent e) {
        pressed = true;
        button.setIcon(buttond);
    }

    public void mouseReleased(MouseEvent e) {
        pressed = false;
        button.setIcon(buttonu);
    }

    /**
     * Replaces the whole pane text and repaints the window.
     */
    public void showErrors(String errors) {
        jEditorPane1.setText(errors);
        repaint();
    }

    private void initImages()
    {
        try {
            URL imageurl = this.getClass().getResource("/g/de.png");
            backimg = Toolkit.getDefaultToolkit().getImage(imageurl);
            imageurl = this.getClass().getResource("/g/bu.png");
            buttonup = Toolkit.getDefaultToolkit().getImage(imageurl);
            imageurl = this.getClass().getResource("/g/bd.png");
            buttondown = Toolkit.getDefaultToolkit().getImage(imageurl);

            // Ids 0, 1 and 2 let each image be waited on separately; waitForID blocks until that
            // image has finished loading.
            MediaTracker mediaTracker = new MediaTracker(this);
            mediaTracker.addImage(backimg, 0);
            mediaTracker.addImage(buttonup, 1);
            mediaTracker.addImage(buttondown, 2);
            try {
                mediaTracker.waitForID(0);
                mediaTracker.waitForID(1);
                mediaTracker.waitForID(2);
            } catch (InterruptedException ie) {
                System.err.println(ie);
                System.exit(1);
            }
        }
        // Image loading error.
        catch (Exception e) {}
    }

    /**
     * Sleeps 20 seconds and ignores any interruption.
     */
    private static void waitti()
    {
        try {
            Thread.sleep(20000);
        }
        catch (Exception e) {}
    }
};
