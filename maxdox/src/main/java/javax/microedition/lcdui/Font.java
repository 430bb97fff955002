/*
 * Maps MIDP font requests onto a java.awt.Font and measures text with the render context of the
 * shared Graphics singleton. The three-argument constructor turns the MIDP size code into a point
 * size taken from Environment. The measuring methods return fallbacks (0, or 10 for height) until
 * an AWT context has been given to Graphics.setGraphics, so real sizes are available only after
 * that call.
 */
package javax.microedition.lcdui;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import registry.Environment;

/**
 * MIDP Font class for Swing Client
 *
 */
public class Font {
	
	/**
	 * The AWT font that every measurement and Graphics.setFont uses.
	 */
	java.awt.Font fona;
	
    public final static int FACE_MONOSPACE = 32;
    public final static int FACE_PROPORTIONAL = 64;
    public final static int FACE_SYSTEM = 0;
    
    public final static int SIZE_SMALL = 8;
    
    public final static int STYLE_PLAIN = 0;
    
    /**
     * Uses a font named System at size 10 with style 0, which is also AWT's plain style.
     */
    public Font() {
        fona = new java.awt.Font("System", Font.STYLE_PLAIN, 10);
    }
    
    // face and style are ignored; only the size is mapped
    public Font(int face, int style, int size) {
        // Size codes: 0 gives mediumsize, 8 (SIZE_SMALL) gives smallsize and 16 gives largesize;
        // any other value falls back to smallsize.
        switch (size) {
            case 0: size = Environment.mediumsize; break;
            case 8: size = Environment.smallsize; break;
            case 16: size = Environment.largesize; break;
            default: {
                size = Environment.smallsize;
            } 
        }
        
        fona = new java.awt.Font(Environment.viewerfont, java.awt.Font.PLAIN, size);
    }
    
    protected void finalize() {
    }
    
    public int hashCode() {
        return 0;
    }
    
    public int getFace() {
        return 0;
    }
    
    public static Font getFont(int face, int style, int size) {
    	return new Font(face, style, size);
    }
    
    public int getSize() {
        return 0;
    }
    
    public int getHeight() {
        
        FontRenderContext frc = Graphics.getGraphics().getFontRendererContext();
        if (frc == null) {
            return 10;
        }
        // Height is the maximum character bound truncated to an int, so 14.7 gives 14.
        Rectangle2D rec = fona.getMaxCharBounds(frc);
        
        int height = (int)rec.getHeight();
        
        return height;
    }
    
    public String toString() {
        return null;
    }
    
    public int getStyle() {
        return 0;
    }
    
    public int substringWidth(String str, int offset, int len) {
        return 0;
    }

    public boolean isBold() {
        return false;
    }
    
    public boolean isUnderlined() {
        return false;
    }
    
    public int getBaselinePosition() {
        return 0;
    }
    
    /**
     * One-character buffer reused by charWidth, so a call does not allocate a new array.
     */
    private char[] sossi = new char[2];
    
    public int charWidth(char ch) {
        
        FontRenderContext frc = Graphics.getGraphics().getFontRendererContext();
        if (frc == null) {
            return 0;
        }
        sossi[0] = ch;
        Rectangle2D rec = fona.getStringBounds(sossi, 0, 1, frc);
        int width = (int)rec.getWidth();
        
        return width;
    }
    
    public boolean equals(Object obj) {
        return false;
    }
    
    public int charsWidth(char[] values, int offset, int length) {
        FontRenderContext frc = Graphics.getGraphics().getFontRendererContext();
        if (frc == null) {
            return 0;
        }
        
        // The AWT call takes an end index rather than a length, hence offset + length; offset 2
        // with length 3 measures characters 2 to 4.
        Rectangle2D rec = fona.getStringBounds(values, offset, offset + length, frc);
        int width = (int)rec.getWidth();
        return width;
    }
    
    public int stringWidth(String str) {
        FontRenderContext frc = Graphics.getGraphics().getFontRendererContext();
        if (frc == null) {
            return 0;
        }
        
        Rectangle2D rec = fona.getStringBounds(str, frc);
        
        
        return (int)rec.getWidth();
        
    }
    
    public boolean isItalic() {
        return false;
    }
    
    public boolean isPlain() {
        return false;
    }
    
    public java.awt.Font getAwtFont() {
        return fona;
    }
}
