/*
 * Draws a sequence of strings as one row of text, with left, centre, right or justified placement
 * and an optional drop shadow or eight-neighbour outline. Strings are measured and drawn either
 * with a system Font or with a sprite-sheet image font described by glyphChars and glyphMetrics;
 * measureText and drawGlyphs both switch on whether imagePath is set. drawLines stores the Vector,
 * and the alignment methods walk it through a shared cursor, so only one row can be in progress
 * per instance. Static helpers draw fixed pixel art, a vertical gauge and soft-key labels. Each
 * instance also draws one horizontal progress bar whose position is fixed on its first draw.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instance fields hold text style, the image font and one progress bar. The static fields (the
 * indicator origin, gauge colour and label font) are shared by every painter.
 */
public final class UiPainter {
    // Text alignment
    public int alignMode = 0;

    // Border style: 0 = none, 1 = drop shadow, 2 = outline
    public int borderStyle = 0;

    // Line height (pixels)
    public int lineHeight = 0;

    // Space width (pixels)
    public int spaceWidth = 0;

    // Colors
    public int outlineColor = 0x111111;
    public int shadowColor = 0x000000;
    public int textColor = 0x000000;

    // Current font
    public Font font = null;

    public int unitScale = 1;

    // Text lines to render
    private Vector lines = null;

    // Coordinates offset
    private static int offsetX, offsetY;

    // Progress bar color
    private static int barBackground = 0xffffff;

    /**
     * Created lazily by whichever label method runs first, then reused by both.
     */
    private static Font digitFont = null;

    private Canvas canvas;
    /**
     * Counts drawBar calls; only the first call converts barY and barWidth into screen terms.
     */
    private int updateCount = 0;

    // Progress bar state
    public int maxValue = 0;
    /**
     * Never assigned in this class, so the bar range is always 0..maxValue.
     */
    private int minValue = 0;
    public int progress = 0;
    /**
     * Before the first bar draw this is a margin subtracted from the screen width; afterwards it
     * is the bar length in pixels.
     */
    public int barWidth = 100;
    /**
     * Before the first bar draw, barY is a distance above the bottom edge; afterwards it is an
     * absolute y.
     */
    private int barX, barY;

    // Image font
    private String imagePath = null;
    /**
     * Sprite sheet for the image font; a failed later load leaves the previous image in place.
     */
    private Image glyphImage = null;

    /**
     * Metrics for each glyph in sprite image: 0 = clip width,
     * 1 = X position in the image, 2 = X offset of the symbol, 3 = advance to the next symbol.
     */
    public int[] glyphMetrics = new int[] { 0 };
    /**
     * Position k in this string selects metrics 4k..4k+3, so glyphMetrics needs four entries per
     * character before an image font is used.
     */
    public String glyphChars = null;

    // Internal cursor for iterating lines
    private int cursor = 0;
    /**
     * When true, nextLine walks from the last element backwards; only drawRightAligned sets it,
     * and it clears it again.
     */
    private boolean reverse = false;

    /**
     * First-call marker for drawBarWithBorder, kept separately from updateCount.
     */
    public boolean firstDraw = true;
    /**
     * Scratch character used only inside measureText.
     */
    private char currentChar = ' ';
    /**
     * Measured as spaceWidth even when glyphChars contains it.
     */
    private char gapChar = ' ';

    // Default constructor
    public UiPainter() {
        // Default font size is small
        font = Font.getFont(0, 0, Font.SIZE_SMALL);
        // Face and style 0 are the MIDP system face and plain style.
        lineHeight = font.getHeight();
        // imagePath is still null here, so the space is measured with the system font.
        spaceWidth = measureText(" ");
    }

    public UiPainter(Canvas canvas) {
        // This constructor leaves font null and the metrics 0, so setFont must run before any
        // system-font measuring; setProgress needs the canvas set here.
        this.canvas = canvas;
    }

    public final void setFont(Font font) {
        this.font = font;
        lineHeight = this.font.getHeight();
        // With an image font loaded, measureText(" ") returns the current spaceWidth, so only
        // lineHeight follows the new font.
        spaceWidth = measureText(" ");
    }

    // Load image font characters
    public final void loadGlyphImage(String path) {
        // imagePath is set only when createImage succeeds; from then on drawing and measuring
        // take the image-font path. glyphChars and glyphMetrics must be filled before then.
        DocumentLoader.getInstance();
        DocumentLoader.preloadImage(path);
        try {
            // On failure glyphImage and imagePath keep their earlier values, and no error reaches
            // the caller.
            glyphImage = Image.createImage(path);
            this.imagePath = path;
        } catch (Exception e) {
            // Ignore
        }
    }

    // Draw with borders: 0 = no border, 1 = drop shadow, 2 = outline
    public final void drawLines(Graphics g, TextWidget textWidget, int y, Vector lines) {
        // An empty Vector draws nothing and leaves the previous lines in place; this guard lets
        // drawJustified assume at least one element.
        if (lines.size() <= 0) return;
        reverse = false;
        this.lines = lines;
        // All elements sit on the same row y, separated by spaceWidth, inside the widget width
        // less padding on both sides.
        int width = textWidget.width - (textWidget.padding * 2);
        switch (borderStyle) {
            // The shadow pass goes one pixel down and right first, so the text pass at the
            // original origin covers it.
            case 1:
                g.setColor(shadowColor);
                g.translate(1, 1);
                drawAligned(g, width, y);
                g.translate(-1, -1);
                g.setColor(textColor);
                drawAligned(g, width, y);
                break;
            // The translations visit (-1,-1), (1,-1), (1,1), (-1,1), (0,1), (0,-1), (1,0) and
            // (-1,0), then return to (0,0) for the text pass, so the caller's translation is
            // unchanged.
            case 2:
                g.setColor(outlineColor);
                g.translate(-1, -1);
                drawAligned(g, width, y);
                g.translate(2, 0);
                drawAligned(g, width, y);
                g.translate(0, 2);
                drawAligned(g, width, y);
                g.translate(-2, 0);
                drawAligned(g, width, y);
                // Remaining neighbour offsets
                g.translate(1, 0);
                drawAligned(g, width, y);
                g.translate(0, -2);
                drawAligned(g, width, y);
                g.translate(1, 1);
                drawAligned(g, width, y);
                g.translate(-2, 0);
                drawAligned(g, width, y);
                // Draw final text
                g.setColor(textColor);
                g.translate(1, 0);
                drawAligned(g, width, y);
                break;
            // Style 0 and any unknown value draw the text once with no border.
            default:
                g.setColor(textColor);
                drawAligned(g, width, y);
                break;
        }
        return;
    }

    // Align lines based on alignment mode
    private void drawAligned(Graphics g, int width, int y) {
        // alignMode: 0 = left, 1 = center, 2 = right, 3 = justified
        switch (alignMode) {
            case 0:
                drawLeftAligned(g, y);
                break;
            case 1:
                drawCentered(g, width, y);
                break;
            case 2:
                drawRightAligned(g, width, y);
                break;
            case 3:
                drawJustified(g, width, y);
                break;
            // Any alignMode outside 0..3 is drawn left-aligned.
            default:
                drawLeftAligned(g, y);
                break;
        }
    }

   /**
    * Text manipulation methods
    */

    // Reset cursor
    private void resetCursor() {
        cursor = 0;
    }

    // Check for remaining lines
    private boolean hasMoreLines() {
        return cursor < lines.size() ? true : false;
    }

    // Get next line
    private String nextLine() {
        // In reverse order, with three elements and cursor 0, this returns index 2, then 1, then
        // 0.
        return !reverse ? (String) lines.elementAt(cursor++) : (String) lines.elementAt(lines.size() - 1 - cursor++);
    }

   /*
    * Alignment drawing methods
    */

    // Center align lines
    private void drawCentered(Graphics g, int width, int y) {
        String line = null;
        int lineCount = 0, totalWidth = 0, drawX = 0;
        resetCursor();
        // Calculate total width for centering
        while (hasMoreLines()) {
            // Each element adds its width plus one space, so the total carries one trailing space.
            totalWidth += measureText(nextLine()) + spaceWidth;
        }
        // Removes the trailing space so only the gaps between elements count.
        totalWidth -= spaceWidth;
        // For example, width 100 and elements 10 and 14 wide with spaceWidth 4 give a total of 28
        // and a start at 36; a row wider than width starts at a negative x.
        drawX = (width - totalWidth) / 2;
        resetCursor();
        // Draw centered lines
        while (hasMoreLines()) {
            line = nextLine();
            drawGlyphs(line, drawX, y, Graphics.TOP | Graphics.LEFT, g);
            drawX += measureText(line) + spaceWidth;
        }
        return;
    }

    // Justified alignment
    private void drawJustified(Graphics g, int width, int y) {
        int width2 = 0, lineCount = 0, drawX = 0, i = 0;
        String line = null;
        resetCursor();
        // Calculate total width of lines
        while (hasMoreLines()) {
            // First pass: the natural row width with single spaces, and the element count.
            width2 += measureText(nextLine()) + spaceWidth;
            ++lineCount;
        }
        width2 -= spaceWidth;
        // Extra pixels to spread over the gaps; the value is negative when the row is too wide.
        int spaceDiff = width - width2;
        // Fixed point in hundredths so that per-gap shares keep their fraction until each is
        // multiplied by the gap index.
        int spaceFactor = spaceDiff * 100;
        if (lineCount > 1) {
            // For example, width 100 with elements 10, 20 and 10 and spaceWidth 4 gives 48
            // natural, 52 extra and 2600 per gap, so the middle element is drawn at 14 + 26 = 40.
            spaceFactor /= lineCount - 1;
        }
        resetCursor();
        // Draw first line
        line = nextLine();
        drawGlyphs(line, drawX, y, Graphics.TOP | Graphics.LEFT, g);
        drawX += measureText(line);
        drawX += spaceWidth;
        ++i;
        // Draw middle lines
        if (i >= lineCount) return;
        while (i < lineCount - 1) {
            line = nextLine();
            // Element i gets i shares of the extra space on top of its natural position.
            drawGlyphs(line, drawX + ((spaceFactor * i) / 100), y, Graphics.TOP | Graphics.LEFT, g);
            drawX += measureText(line);
            drawX += spaceWidth;
            ++i;
        }
        // Draw last line aligned to right edge
        line = nextLine();
        // The last element is anchored to the right edge, so rounding error ends up in the final
        // gap.
        drawGlyphs(line, width, y, Graphics.RIGHT | Graphics.TOP, g);
    }

    // Left alignment
    private void drawLeftAligned(Graphics g, int y) {
        int drawX = 0;
        String line;
        resetCursor();
        while (hasMoreLines()) {
            line = nextLine();
            drawGlyphs(line, drawX, y, Graphics.TOP | Graphics.LEFT, g);
            // Advance past the element and one space.
            drawX += measureText(line);
            drawX += spaceWidth;
        }
    }

    // Right alignment
    private void drawRightAligned(Graphics g, int width, int y) {
        String line;
        int drawX = width;
        resetCursor();
        // Walks the elements from last to first, placing each right edge at drawX and moving left.
        reverse = true;
        while (hasMoreLines()) {
            line = nextLine();
            drawGlyphs(line, drawX, y, Graphics.RIGHT | Graphics.TOP, g);
            drawX -= measureText(line);
            drawX -= spaceWidth;
        }
        // Cleared so a later left, centre or justified pass reads forward.
        reverse = false;
    }

   /*
    * Text statics
    */

    public static void setOrigin(int x, int y) {
        // Static and shared by every painter; only drawIndicators reads it.
        offsetX = x;
        offsetY = y;
    }

    // Draw indicators
    public static void drawIndicators(Graphics g,
            boolean center, boolean center2, boolean left, boolean right) {

        // All four shapes are drawn relative to the shared origin.
        g.translate(offsetX, offsetY);

        // A set flag draws its shape in panelColor; a clear flag uses panelTextWidth.
        if (center) g.setColor(MainCanvas.panelColor);
        else g.setColor(MainCanvas.panelTextWidth);

        // An upward triangle in columns 10..16, rows -1..2.
        g.drawLine(10,2,10,2);
        g.drawLine(11,1,11,2);
        g.drawLine(12,0,12,2);
        g.drawLine(13,-1,13,2);
        g.drawLine(14,0,14,2);
        g.drawLine(15,1,15,2);
        g.drawLine(16,2,16,2);

        if (center2) g.setColor(MainCanvas.panelColor);
        else g.setColor(MainCanvas.panelTextWidth);

        // A downward triangle in columns 10..16, rows 5..8.
        g.drawLine(10,5,10,5);
        g.drawLine(11,5,11,6);
        g.drawLine(12,5,12,7);
        g.drawLine(13,5,13,8);
        g.drawLine(14,5,14,7);
        g.drawLine(15,5,15,6);
        g.drawLine(16,5,16,5);

        if (left) g.setColor(MainCanvas.panelColor);
        else g.setColor(MainCanvas.panelTextWidth);

        // A left-pointing triangle in columns 1..4, rows 0..7.
        g.drawLine(1,3,1,4);
        g.drawLine(2,2,2,5);
        g.drawLine(3,1,3,6);
        g.drawLine(4,0,4,7);

        if (right) g.setColor(MainCanvas.panelColor);
        else g.setColor(MainCanvas.panelTextWidth);

        // A right-pointing triangle in columns 22..25, rows 0..7.
        g.drawLine(22,0,22,7);
        g.drawLine(23,1,23,6);
        g.drawLine(24,2,24,5);
        g.drawLine(25,3,25,4);
        // Resets the translation to zero, which also drops any translation the caller had set.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        return;
    }

    // Draw icon at position
    public static void drawIconAt(Graphics g, int x, int y) {
        // The translation is not undone, so the caller's Graphics stays shifted by (x, y).
        g.translate(x, y);
        drawIcon(g);
    }

    // Draw segment text (for icon)
    public static void drawSegmentText(Graphics g, int baseX, int baseY) {
        // Pixel strokes in the current colour, eight rows tall, spanning columns baseX..baseX+47.
        g.drawLine(baseX + 0, baseY + 0, baseX + 2, baseY + 0);
        g.drawLine(baseX + 1, baseY + 1, baseX + 1, baseY + 6);
        g.drawLine(baseX + 2, baseY + 1, baseX + 2, baseY + 6);
        g.drawLine(baseX + 0, baseY + 7, baseX + 2, baseY + 7);
        g.drawLine(baseX + 3, baseY + 1, baseX + 3, baseY + 3);
        g.drawLine(baseX + 4, baseY + 3, baseX + 4, baseY + 5);
        g.drawLine(baseX + 5, baseY + 3, baseX + 5, baseY + 5);
        g.drawLine(baseX + 6, baseY + 1, baseX + 6, baseY + 3);
        g.drawLine(baseX + 7, baseY + 0, baseX + 9, baseY + 0);
        g.drawLine(baseX + 7, baseY + 1, baseX + 7, baseY + 6);
        g.drawLine(baseX + 8, baseY + 1, baseX + 8, baseY + 6);
        g.drawLine(baseX + 7, baseY + 7, baseX + 9, baseY + 7);
        g.drawLine(baseX + 13, baseY + 0, baseX + 15, baseY + 0);
        g.drawLine(baseX + 12, baseY + 1, baseX + 12, baseY + 6);
        g.drawLine(baseX + 13, baseY + 1, baseX + 13, baseY + 6);
        g.drawLine(baseX + 11, baseY + 7, baseX + 13, baseY + 7);
        g.drawLine(baseX + 15, baseY + 1, baseX + 15, baseY + 6);
        g.drawLine(baseX + 16, baseY + 1, baseX + 16, baseY + 6);
        g.drawLine(baseX + 15, baseY + 7, baseX + 17, baseY + 7);
        g.drawLine(baseX + 14, baseY + 3, baseX + 15, baseY + 5);
        g.drawLine(baseX + 19, baseY + 0, baseX + 21, baseY + 0);
        g.drawLine(baseX + 20, baseY + 1, baseX + 21, baseY + 1);
        g.drawLine(baseX + 20, baseY + 2, baseX + 24, baseY + 2);
        g.drawLine(baseX + 23, baseY + 0, baseX + 25, baseY + 0);
        g.drawLine(baseX + 23, baseY + 1, baseX + 24, baseY + 1);
        g.drawLine(baseX + 21, baseY + 3, baseX + 23, baseY + 3);
        g.drawLine(baseX + 21, baseY + 4, baseX + 23, baseY + 4);
        g.drawLine(baseX + 20, baseY + 5, baseX + 24, baseY + 5);
        g.drawLine(baseX + 20, baseY + 6, baseX + 21, baseY + 6);
        g.drawLine(baseX + 19, baseY + 7, baseX + 21, baseY + 7);
        g.drawLine(baseX + 23, baseY + 6, baseX + 24, baseY + 6);
        g.drawLine(baseX + 23, baseY + 7, baseX + 25, baseY + 7);
        g.drawLine(baseX + 27, baseY + 0, baseX + 31, baseY + 0);
        g.drawLine(baseX + 28, baseY + 1, baseX + 32, baseY + 1);
        g.drawLine(baseX + 28, baseY + 2, baseX + 29, baseY + 2);
        g.drawLine(baseX + 31, baseY + 2, baseX + 32, baseY + 2);
        g.drawLine(baseX + 28, baseY + 3, baseX + 29, baseY + 3);
        g.drawLine(baseX + 31, baseY + 3, baseX + 32, baseY + 3);
        g.drawLine(baseX + 28, baseY + 4, baseX + 29, baseY + 4);
        g.drawLine(baseX + 31, baseY + 4, baseX + 32, baseY + 4);
        g.drawLine(baseX + 28, baseY + 5, baseX + 29, baseY + 5);
        g.drawLine(baseX + 31, baseY + 5, baseX + 32, baseY + 5);
        g.drawLine(baseX + 28, baseY + 6, baseX + 32, baseY + 6);
        g.drawLine(baseX + 27, baseY + 7, baseX + 31, baseY + 7);
        g.drawLine(baseX + 35, baseY + 0, baseX + 38, baseY + 0);
        g.drawLine(baseX + 34, baseY + 1, baseX + 39, baseY + 1);
        g.drawLine(baseX + 34, baseY + 2, baseX + 35, baseY + 2);
        g.drawLine(baseX + 38, baseY + 2, baseX + 39, baseY + 2);
        g.drawLine(baseX + 34, baseY + 3, baseX + 35, baseY + 3);
        g.drawLine(baseX + 38, baseY + 3, baseX + 39, baseY + 3);
        g.drawLine(baseX + 34, baseY + 4, baseX + 35, baseY + 4);
        g.drawLine(baseX + 38, baseY + 4, baseX + 39, baseY + 4);
        g.drawLine(baseX + 34, baseY + 5, baseX + 35, baseY + 5);
        g.drawLine(baseX + 38, baseY + 5, baseX + 39, baseY + 5);
        g.drawLine(baseX + 34, baseY + 6, baseX + 39, baseY + 6);
        g.drawLine(baseX + 35, baseY + 7, baseX + 38, baseY + 7);
        g.drawLine(baseX + 41, baseY + 0, baseX + 43, baseY + 0);
        g.drawLine(baseX + 42, baseY + 1, baseX + 43, baseY + 1);
        g.drawLine(baseX + 42, baseY + 2, baseX + 46, baseY + 2);
        g.drawLine(baseX + 45, baseY + 0, baseX + 47, baseY + 0);
        g.drawLine(baseX + 45, baseY + 1, baseX + 46, baseY + 1);
        g.drawLine(baseX + 43, baseY + 3, baseX + 45, baseY + 3);
        g.drawLine(baseX + 43, baseY + 4, baseX + 45, baseY + 4);
        g.drawLine(baseX + 42, baseY + 5, baseX + 46, baseY + 5);
        g.drawLine(baseX + 42, baseY + 6, baseX + 43, baseY + 6);
        g.drawLine(baseX + 41, baseY + 7, baseX + 43, baseY + 7);
        g.drawLine(baseX + 45, baseY + 6, baseX + 46, baseY + 6);
        g.drawLine(baseX + 45, baseY + 7, baseX + 47, baseY + 7);
        // Raised mark after the text
        int markY = baseY - 2;
        g.drawLine(baseX + 50, markY + 0, baseX + 54, markY + 0);
        g.drawLine(baseX + 49, markY + 1, baseX + 49, markY + 6);
        g.drawLine(baseX + 55, markY + 1, baseX + 55, markY + 6);
        g.drawLine(baseX + 50, markY + 7, baseX + 54, markY + 7);
        g.drawLine(baseX + 51, markY + 2, baseX + 52, markY + 2);
        g.drawLine(baseX + 51, markY + 3, baseX + 51, markY + 5);
        g.drawLine(baseX + 53, markY + 3, baseX + 53, markY + 3);
        g.drawLine(baseX + 52, markY + 4, baseX + 52, markY + 4);
        g.drawLine(baseX + 53, markY + 5, baseX + 53, markY + 5);
   }

   // Draw progress bar
   public static void drawProgressBar(Graphics g, int x, int y, int maxBarLength, int barStartX,
           int maxValue, int progressVal, int progressOffset, int color) {

       // Only colour 0 draws anything; any other value returns without drawing.
       if (color == 0) {
           // Pixels per unit in hundredths, with a vertical fill of height barStartX; maxValue
           // must not be 0 here.
           int scale = (barStartX * 100) / maxValue;
           int fillLength = (scale * progressVal) / 100;
           int fillOffset = (progressOffset * scale) / 100;
           g.setColor(barBackground);
           g.drawRect(x, y, maxBarLength, barStartX);

           // The last segment fills to the bottom to absorb truncation. For example, height 50 and
           // max 30 give scale 166; offset 20 and value 10 start at 33 and fill 17 rather than 16.
           if ((progressOffset + progressVal) == maxValue) {
               g.fillRect(x, y + fillOffset, maxBarLength, barStartX - fillOffset);
           } else {
               g.fillRect(x, y + fillOffset, maxBarLength, fillLength);
           }
       }
   }

   // Draw soft key labels
   public static void drawLabels(Graphics g) {
       // Lazy creation shared with drawMirroredLabels.
       if (digitFont == null) {
           digitFont = Font.getFont(0, 0, Font.SIZE_SMALL);
       }
       DocumentLoader.getInstance();
       // Only a 640x200 screen takes the mirrored layout.
       if (DocumentLoader.screenManager.getScreenWidth() == 640) {
           DocumentLoader.getInstance();
           if (DocumentLoader.screenManager.getScreenHeight() == 200) { // 640x200
               drawMirroredLabels(g);
               return;
           }
       }
       // The first pass in panelTextWidth is drawn one pixel down and right of the panelColor pass
       // that follows, giving a shadow.
       g.setFont(digitFont);
       g.setColor(MainCanvas.panelTextWidth);
       DocumentLoader.getInstance();
       // The left label goes at the bottom-left and the right label at the bottom-right.
       g.drawString(MainCanvas.leftCommandKey, 2, DocumentLoader.screenManager.getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT);
       DocumentLoader.getInstance();
       int rightX = DocumentLoader.screenManager.getScreenWidth();
       DocumentLoader.getInstance();
       g.drawString(MainCanvas.rightCommandKey, rightX,
               DocumentLoader.screenManager.getScreenHeight(), Graphics.BOTTOM | Graphics.RIGHT);
       g.setColor(MainCanvas.panelColor);
       DocumentLoader.getInstance();
       g.drawString(MainCanvas.leftCommandKey, 1, DocumentLoader.screenManager.getScreenHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
       DocumentLoader.getInstance();
       int rightX2 = DocumentLoader.screenManager.getScreenWidth() - 1;
       DocumentLoader.getInstance();
       g.drawString(MainCanvas.rightCommandKey, rightX2,
               DocumentLoader.screenManager.getScreenHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
   }

   // Draw both labels at the right edge
   private static void drawMirroredLabels(Graphics g) {
       if (digitFont == null) {
           digitFont = Font.getFont(0, 0, Font.SIZE_SMALL);
       }
       g.setFont(digitFont);
       g.setColor(MainCanvas.panelTextWidth);
       DocumentLoader.getInstance();
       // Both labels hug the right edge: the left key at the top and the right key at the bottom,
       // with the same one-pixel shadow.
       g.drawString(MainCanvas.leftCommandKey, DocumentLoader.screenManager.getScreenWidth() - 1, 2, Graphics.RIGHT | Graphics.TOP);
       DocumentLoader.getInstance();
       int rightX = DocumentLoader.screenManager.getScreenWidth() - 1;
       DocumentLoader.getInstance();
       g.drawString(MainCanvas.rightCommandKey, rightX,
               DocumentLoader.screenManager.getScreenHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
       g.setColor(MainCanvas.panelColor);
       DocumentLoader.getInstance();
       g.drawString(MainCanvas.leftCommandKey, DocumentLoader.screenManager.getScreenWidth() - 2, 1, Graphics.RIGHT | Graphics.TOP);
       DocumentLoader.getInstance();
       int rightX2 = DocumentLoader.screenManager.getScreenWidth() - 2;
       DocumentLoader.getInstance();
       g.drawString(MainCanvas.rightCommandKey, rightX2,
               DocumentLoader.screenManager.getScreenHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
   }

   // Draw cross tiles
   public static void drawCrossTiles(Graphics g, int x, int y) {
       // The translations accumulate and are not undone, leaving the caller shifted by (x+26,
       // y+4).
       g.translate(x, y);
       g.setColor(0x000000);
       g.fillRect(0, 0, 22, 22);
       g.translate(4, 4);
       g.setColor(0xffffff);
       // A white cross inset 4 pixels inside the 22x22 black square.
       drawCross(g);
       g.setColor(0x000000);
       // A second, black cross 22 pixels further right, outside the square.
       g.translate(22, 0);
       drawCross(g);
   }

    /*
     * Static drawing helpers
     */

    // Draw icon
    private static void drawIcon(Graphics g) {
        g.setColor(0x000000);
        // A 25x25 black square with a white shape inside.
        g.fillRect(0, 0, 25, 25);
        g.setColor(0xffffff);
        g.drawLine(5,4,7,4);
        g.drawLine(4,5,8,5);
        g.drawLine(4,6,9,6);
        g.drawLine(4,7,10,7);
        g.drawLine(5,8,11,8);
        g.drawLine(17,4,19,4);
        g.drawLine(16,5,20,5);
        g.drawLine(15,6,20,6);
        g.drawLine(14,7,20,7);
        g.drawLine(13,8,19,8);
        g.drawLine(6,9,18,9);
        g.drawLine(7,10,17,10);
        g.drawLine(8,11,16,11);
        g.drawLine(9,12,15,12);
        g.drawLine(8,13,16,13);
        g.drawLine(7,14,17,14);
        g.drawLine(6,15,18,15);
        g.drawLine(5,16,11,16);
        g.drawLine(4,17,10,17);
        g.drawLine(4,18,9,18);
        g.drawLine(4,19,8,19);
        g.drawLine(5,20,7,20);
        g.drawLine(13,16,19,16);
        g.drawLine(14,17,20,17);
        g.drawLine(15,18,20,18);
        g.drawLine(16,19,20,19);
        g.drawLine(17,20,19,20);
        g.setColor(0x000000);
        // A second shape in black, to the right of the square, drawn on whatever lies beneath.
        g.drawLine(30,3,33,3);
        g.drawLine(29,4,34,4);
        g.drawLine(29,5,35,5);
        g.drawLine(29,6,36,6);
        g.drawLine(29,7,37,7);
        g.drawLine(30,8,38,8);
        g.drawLine(43,3,46,3);
        g.drawLine(42,4,47,4);
        g.drawLine(41,5,47,5);
        g.drawLine(40,6,47,6);
        g.drawLine(39,7,47,7);
        g.drawLine(38,8,46,8);
        g.drawLine(31,9,45,9);
        g.drawLine(32,10,44,10);
        g.drawLine(33,11,43,11);
        g.drawLine(34,12,42,12);
        g.drawLine(33,13,43,13);
        g.drawLine(32,14,44,14);
        g.drawLine(31,15,45,15);
        g.drawLine(30,16,38,16);
        g.drawLine(29,17,37,17);
        g.drawLine(29,18,36,18);
        g.drawLine(29,19,35,19);
        g.drawLine(29,20,34,20);
        g.drawLine(30,21,33,21);
        g.drawLine(38,16,46,16);
        g.drawLine(39,17,47,17);
        g.drawLine(40,18,47,18);
        g.drawLine(41,19,47,19);
        g.drawLine(42,20,47,20);
        g.drawLine(43,21,46,21);
        // 0x1e is 30, so the strokes sit below the 25-pixel square, still in black.
        drawSegmentText(g, 0, 0x1e);
    }

    // Draw cross primitive
    private static void drawCross(Graphics g) {
        // Three-pixel-thick diagonals inside a 14x14 box (0..13).
        g.drawLine(0,3,10,13);
        g.drawLine(1,3,11,13);
        g.drawLine(1,2,11,12);
        g.drawLine(2,2,12,12);
        g.drawLine(2,1,12,11);
        g.drawLine(3,1,13,11);
        g.drawLine(3,0,13,10);
        g.drawLine(13,3,3,13);
        g.drawLine(13,2,3,12);
        g.drawLine(12,2,2,12);
        g.drawLine(12,1,2,11);
        g.drawLine(11,1,1,11);
        g.drawLine(11,0,1,10);
        g.drawLine(10,0,0,10);
        // Short strokes that fill in the four corners of the box.
        g.drawLine(2,0,0,2);
        g.drawLine(1,0,0,1);
        g.drawLine(11,0,13,2);
        g.drawLine(12,0,13,1);
        g.drawLine(13,11,11,13);
        g.drawLine(13,12,12,13);
        g.drawLine(0,11,2,13);
        g.drawLine(0,12,1,13);
    }

    /*
     * Progress bar / image string methods
     */

    public final void setBarPosition(int x, int y) {
        barX = x;
        barY = y;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        // canvas is set only by the Canvas constructor.
        canvas.repaint();
    }

    // Draw bar without border
    public final void drawBar(Graphics g) {
        ++updateCount;
        // On the first call only, for example a screen 176 high with barY 20 gives y 156, and a
        // screen 240 wide with barWidth 100 gives a bar 140 long.
        if (updateCount == 1) {
            int x = barX;
            DocumentLoader.getInstance();
            setBarPosition(x, DocumentLoader.screenManager.getScreenHeight() - barY);
            DocumentLoader.getInstance();
            barWidth = DocumentLoader.screenManager.getScreenWidth() - barWidth;
        }
        // This translation is not undone, so the caller's Graphics stays shifted.
        g.translate(barX, barY);
        int max = 0;
        // Pixels per unit in hundredths; a zero range leaves max 0, so the fill stays empty until
        // progress reaches maxValue.
        if (maxValue - minValue != 0)
            max = (barWidth * 100) / (maxValue - minValue);

        // The +1 fills one unit ahead: with a bar 140 long and maxValue 10, max is 1400 and
        // progress 4 fills 70 pixels.
        int min = ((progress + 1) * max) / 100;
        // At or past maxValue the fill covers the whole bar regardless of rounding.
        if (progress >= maxValue)
            min = barWidth;

        g.setColor(0xdd7700);
        // The background bar is drawn first so the white fill sits on top.
        g.fillRect(4, 1, barWidth, 7);

        if (progress != 0) {
            g.setColor(0xffffff);
            g.fillRect(4, 1, min, 7);
        }
    }

    // Draw bar with border
    public final void drawBarWithBorder(Graphics g) {
        // Same first-call conversion as drawBar, tracked by its own flag.
        if (firstDraw == true) {
            firstDraw = false;
            int x = barX;
            DocumentLoader.getInstance();
            setBarPosition(x, DocumentLoader.screenManager.getScreenHeight() - barY);
            DocumentLoader.getInstance();
            barWidth = DocumentLoader.screenManager.getScreenWidth() - barWidth;
        }
        g.translate(barX, barY);
        int max = 0;
        if (maxValue - minValue != 0)
            max = (barWidth * 100) / (maxValue - minValue);

        int min = ((progress + 1) * max) / 100;
        if (progress >= maxValue)
            min = barWidth;

        if (progress != 0) {
            g.setColor(0xff9900);
            g.fillRect(4, 1, min, 7);
        }
        // The outline is drawn after the fill, so the border stays visible over it.
        g.setColor(0);
        g.drawRect(4, 1, barWidth, 7);
    }

    // Draw string using glyph image or fallback to font
    private void drawGlyphs(String text, int x, int y, int anchor,
            Graphics g) {
        // Without an image font, the text is drawn with whatever font g currently holds.
        if (imagePath == null) {
            // Use standard font
            g.drawString(text, x, y, anchor);
            return;
        }
        char ch;
        // A right anchor is turned into a left start by subtracting the measured width.
        int glyphIndex = 0, drawX = (anchor & Graphics.RIGHT) != 0 ? x - measureText(text) : x;
        int length = text.length();
        // Draw glyphs with image font
        for (int i = 0; i < length; i++) {
            ch = text.charAt(i);
            glyphIndex = glyphChars.indexOf(ch);
            // Characters missing from glyphChars leave a gap of spaceWidth.
            if (glyphIndex == -1) {
                // Unknown character, advance by space width
                drawX += spaceWidth;
            } else {
                // Shifts the glyph by metric 1 minus metric 2. For example, pen 50 with metrics
                // {6,30,28,7} gives glyphX 52, a clip of 52..57, the sheet drawn at x 22 and the
                // pen moved to 57.
                int glyphX = drawX - (glyphMetrics[4 * glyphIndex + 2] - glyphMetrics[4 * glyphIndex + 1]);
                // The clip shows only the glyph's cell, clip-width wide and lineHeight tall.
                g.setClip(glyphX, y, glyphMetrics[4 * glyphIndex], lineHeight);
                // The sheet is placed so that its column at metric 1 lands at glyphX, and is
                // raised 2 pixels, so its top two rows fall outside the clip.
                g.drawImage(glyphImage,
                        glyphX - glyphMetrics[4 * glyphIndex + 1], y - 2,
                        Graphics.TOP | Graphics.LEFT);
                drawX += glyphMetrics[4 * glyphIndex + 3];
            }
        }
        // Restore full clip
        int clipX = 0 - g.getTranslateX();
        int clipY = 0 - g.getTranslateY();
        DocumentLoader.getInstance();
        int clipWidth = DocumentLoader.screenManager.getScreenWidth();
        DocumentLoader.getInstance();
        g.setClip(clipX, clipY, clipWidth, DocumentLoader.screenManager.getScreenHeight());
    }

    // Get pixel width of string with image font
    public final int measureText(String str) {
        if (imagePath == null) {
            // Use built-in font
            return font.stringWidth(str);
        }
        int width = 0;
        for (int i = 0; i < str.length(); i++) {
            currentChar = str.charAt(i);
            if (glyphChars.indexOf(currentChar) == -1) {
                width += spaceWidth;
            } else if (currentChar == gapChar) {
                width += spaceWidth;
            } else {
                // Otherwise each character adds its advance metric.
                width += glyphMetrics[glyphChars.indexOf(currentChar) * 4 + 3];
            }
        }
        return width;
    }
}
