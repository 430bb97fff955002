/*
 * Forwards MIDP drawing calls to one AWT Graphics context held by a lazily created singleton.
 * setGraphics must supply that context before drawing, colour, clip or setFont calls, and Font
 * reads its render context from the same singleton to measure text. Anchors are honoured only in
 * part: RIGHT and BOTTOM change where strings land, BOTTOM moves images, and the other calls
 * ignore the anchor.
 */
package javax.microedition.lcdui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;

/**
 * MIDP Graphics class for Swing Client
 *
 */
public class Graphics {
    
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int SOLID = 0;
    
    /**
     * One instance is shared by every caller, including Font, so the AWT context and the
     * translation are global.
     */
    private static Graphics g;
    private java.awt.Graphics ga;
    private int translateX = 0;
    private int translateY = 0;
    /**
     * drawString measures with this font unless the anchor has BOTTOM and lacks RIGHT, so setFont
     * must come first for every other anchor.
     */
    private Font font;
    
    // Singleton Pattern
    private Graphics() {
        ga = null;
    }
    
    public boolean hasAWTGraphics() {
        return ga != null;
    }
    
    public static Graphics getGraphics() {
        if (g == null) {
            g = new Graphics();
        }
        
        return g;
    }
    
    /**
     * The argument must not be null; the translation resets to the clip origin when a clip exists,
     * and otherwise the earlier offsets remain.
     */
    public void setGraphics(java.awt.Graphics graphics) {
        ga = graphics;
        setXY();
    }
    
    public void setXY() {
        Rectangle r = ga.getClipBounds();
        if (r == null) {
            return;
        }
        
        translateX = r.x;
        translateY = r.y;
        
    }
    
    /**
     * The tracked offsets and the AWT context move together; for example, clip origin (10,5)
     * followed by translate(3,4) reports (13,9).
     */
    public void translate(int x, int y) {
        translateX += x;
        translateY += y;


        ga.translate(x, y);
                
    }
    
    /**
     * Color(int) reads 0xRRGGBB and forces full opacity.
     */
    public void setColor(int rgb) {
        ga.setColor(new Color(rgb));
    }
    
    public int getTranslateX() {
        return translateX;
    }
    
    public int getTranslateY() {
        return translateY;
    }
    
    public int hashCode() {
        return 0;
    }
    
    public int getBlueComponent() {
        return ga.getColor().getBlue();
    }
    
    public int getRedComponent() {
        return ga.getColor().getRed();
    }
    
    public int getGreenComponent() {
        return ga.getColor().getGreen();
    }
    
    /**
     * Returns AWT's getRGB, which includes the alpha byte, so opaque red reads 0xFFFF0000.
     */
    public int getColor() {
        return ga.getColor().getRGB();
    }
    
    public String toString() {
        return null;
    }
    
    void reset(int x, int y, int width, int height) {
    }
    
    void reset() {
    }
    
    public void setColor(int red, int green, int blue) {
        ga.setColor(new Color(red, green, blue));
    }
    
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    
    /**
     * Also installs the AWT font on the context; a null font throws.
     */
    public void setFont(Font newFont) {
        font = newFont;
        ga.setFont(newFont.getAwtFont());
    }
    
    public Font getFont() {
        return font;
    }
    
    public void setClip(int x, int y, int width, int height) {
        ga.setClip(x, y, width, height);
    }
    
    /**
     * The clip getters need a clip on the context, because getClipBounds returns null without one.
     */
    public int getClipWidth() {
        Rectangle r = ga.getClipBounds();
        return r.width;
    }
    
    public int getClipY() {
        Rectangle r = ga.getClipBounds();
        return r.y;
    }
    
    public int getClipX() {
        Rectangle r = ga.getClipBounds();
        return r.x;
    }
    
    public void clipRect(int x, int y, int width, int height) {
        ga.clipRect(x, y, width, height);
    }
    
    public int getStrokeStyle() {
        return 0;
    }
    
    public void setStrokeStyle(int style) {
    }
    
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        ga.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
    
    public int getClipHeight() {
        Rectangle r = ga.getClipBounds();
        return r.height;
        
    }
    
    protected void finalize() throws Throwable {
        ga.finalize();
    }
    
    // anchor is ignored
    public void drawChar(char ch, int x, int y, int anchor) {
        char[] chars = {ch};
        
        ga.drawChars(chars, 0, 1, x, y);
    }
    
    // anchor is ignored
    public void drawChars(char[] values, int offset, int length, int x, int y, int anchor) {
        ga.drawChars(values, offset, length, x, y);
    }
    
    public void drawLine(int x1, int y1, int x2, int y2) {
        ga.drawLine(x1, y1, x2, y2);
    }
    
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        
        ga.drawArc(x, y, width, height, startAngle, arcAngle);
    }
    
    
    // only the BOTTOM anchor is considered
    public void drawImage(Image image, int x, int y, int anchor) {
        // An image whose load failed has no BufferedImage and draws nothing.
        if (image.buffy == null) {
            return;
        }
	// check anchor
        
	if ((anchor & Graphics.BOTTOM) != 0) {
            // move up by the image height
		y -= image.getHeight();
	}

        ga.drawImage(image.buffy, x, y, null);
    }
    
    public void drawRect(int x, int y, int width, int height) {
        
        ga.drawRect(x, y, width, height);
    }
    
    /**
     * Example: with anchor RIGHT|BOTTOM at x 100, text 30 wide is drawn from x 70 at the same y;
     * with TOP instead, y also grows by the font height.
     */
    public void drawString(String str, int x, int y, int anchor) {
        int yerl;
	
	// right justified?
	if ((anchor & Graphics.RIGHT) != 0)
		x -= font.stringWidth(str);
	
	// Bottom aligned?
	if ((anchor & Graphics.BOTTOM) == 0) {
            // AWT draws strings at the baseline, so shift down by the font height
		yerl = font.getHeight();
                y += yerl;
	}

        ga.drawString(str, x, y);
    }
    
    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
    }
    
    public void fillRect(int x, int y, int width, int height) {
        ga.fillRect(x, y, width, height);
    }
    
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        ga.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
    
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        ga.fillArc(x, y, width, height, startAngle, arcAngle);
    }
    
    public void setGrayScale(int value) {
    }
    
    public int getGrayScale() {
        return 0;
    }
    
    /**
     * Casts to Graphics2D, so setGraphics needs a 2D context; before setGraphics this returns
     * null, which Font turns into its fallback sizes.
     */
    public FontRenderContext getFontRendererContext() {
        if (ga == null) {
            return null;
        }

        return ((Graphics2D)ga).getFontRenderContext();
    }
}
