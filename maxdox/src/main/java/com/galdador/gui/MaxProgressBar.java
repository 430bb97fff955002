package com.galdador.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JProgressBar;

/**
 * This class is a special override of the JProgressBar. It paints a custom looking ProgressBar
 * on top of a background image.
 */
public class MaxProgressBar extends JProgressBar {

    /**
     * Acolor fills the progress rectangle and Tcolor draws both the info text and the version.
     * paint relies on the fonts and metrics set in the constructor.
     */
    private Color Acolor         = null;
    private Color Tcolor         = null;
    private Font textfont        = null;
    private Font versionfont     = null;
    private FontMetrics metrics  = null;
    private FontMetrics vmetrics = null;
    private Image background     = null;
    private String version       = "@MAXDOX_VERSION@";
    private String date          = "@MAXDOX_DATE@";
    
    /**
     * Creates the progress bar with the given background.
     * @param background background Image for the window.
     */
    public MaxProgressBar(Image background)
    {
        // Set version number and build date
        version = "2.2.0";
        date    = "2006/12/01 11:46";

        this.background = background;
        // Set default values. Semi-transparent white for progress, and white text
        Acolor = new Color(0x80FFFFFF, true);
        // Color(int) without the alpha flag ignores the top byte, so this is opaque white.
        Tcolor = new Color(0x00FFFFFF);
        // Nice default fonts put
        textfont = new Font("Arial", Font.PLAIN, 16);
        versionfont = new Font("Arial", Font.BOLD, 12);
        // And the fontmetrics for those fonts also
        metrics = getFontMetrics(textfont);
        // The metrics are taken once here. paint uses them to center and right-align, so replacing
        // a font needs its metrics replaced too.
        vmetrics = getFontMetrics(versionfont);
        // Set initial string to empty
        super.setString("");
    }
    
    /**
     * The whole paint is overridden in order to draw the background image, the progress rectangle,
     * the info text and the version.
     * @param g The graphics object to paint on.
     */
    public void paint(Graphics g) {
        // Draw the background image
        g.drawImage(background,0,0,null);
        // Set the correct color for drawing
        g.setColor(Acolor);
        // And manually calculate the progress percent
        double x = super.getPercentComplete();
        // getPercentComplete is 0.0 to 1.0, and the full bar spans x=9 to x=591, 582 pixels wide.
        // Value 3 of 0..9 gives 0.333, so 194 pixels.
        x = x * ( (591-9) );
        // Draw a rectangle from upper left corner to relative to percent (upper right corner)
        g.fillRect(9, 85, (int)x, 25);
        // Set the text color
        String text = super.getString();
        // The text is centered on x=300, half of the 600-pixel window.
        g.setColor(Tcolor);
        // Set a suitable font for the text
        g.setFont(textfont);
        // And draw the string that was set with setString to the center of the window
        g.drawString(text, 300-metrics.stringWidth(text)/2, 165);
        // Then draw the version number
        g.setColor(Tcolor);
        g.setFont(versionfont);
        // The version is right-aligned so it ends at x=591, the right end of the bar.
        g.drawString(version, 591-vmetrics.stringWidth(version), 54);
    }
}
