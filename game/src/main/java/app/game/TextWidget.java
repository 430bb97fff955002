/*
 * Holds one on-screen element and paints it with a MIDP Graphics at the current translation. The
 * element can be a line, a plain or rounded rectangle, an ellipse, a still image or frame-strip
 * animation, wrapped text, or a selectable list of entries read from Document. Geometry setters
 * turn percent values (layoutMode 1) into pixels from the viewport size captured by the
 * constructor, and in other modes they count non-positive values back from the viewport's far
 * edge. loadResources loads text and images, sizes the widget from the image, and calls wrapText,
 * which breaks text into lines using the width current at that moment. paint advances the
 * animation through computeScroll and draws every part, and handleKey moves the list selection.
 */
package app.game;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextWidget {
    /**
     * Static, so the separator, the line-break marker and the two measured widths below are shared
     * by every instance; wrapText rewrites spaceWidth and lastTokenWidth on each run.
     */
    public static String WORD_SEPARATOR = " ";
    public static String LINE_BREAK = "\n";
    public static int spaceWidth = 0;
    public static int lastTokenWidth = 0;
    private static PageStyle DEFAULT_STYLE = new PageStyle();
    /**
     * Static flag: the first setSource call clears it after computing maxDelimiterChar, and
     * nextToken also clears it, so that computation happens once for all instances.
     */
    private static boolean needsInit = true;
    private static String DELIMITERS = " \t\n\r\f";
    /**
     * Highest char in DELIMITERS, computed by setSource and used as a quick reject before indexOf;
     * for the default set it is the space, 32, the largest of 32, 9, 10, 13 and 12.
     */
    private static char maxDelimiterChar;
    public int focusIndex = -1;
    public int x;
    public int y;
    public int width;
    /**
     * 1 makes the geometry setters read values as percent of parentWidth/parentHeight; setBounds
     * also treats 2 specially, and drawCursor treats 0 specially.
     */
    public int layoutMode = 0;
    public int padding = 0;
    public boolean scrollable = false;
    public int[] tags;
    public boolean transparent = true;
    public boolean showSeparator = true;
    public PageStyle textStyle = null;
    /**
     * Negative means a plain rectangle; zero or more is the arc size passed to fillRoundRect and
     * drawRoundRect.
     */
    public int cornerRadius = -1;
    /**
     * RGB value passed to setColor for fills; the default is 0xFFFFFF.
     */
    public int backgroundColor = 16777215;
    /**
     * Negative disables the outline; paint tests for >= 0 before it draws.
     */
    public int borderColor = -1;
    /**
     * Percent of the width (topOffset) or of the content height (bottomOffset) that adjustLeft and
     * adjustRight shift a coordinate back.
     */
    public int topOffset;
    public int bottomOffset;
    /**
     * -1 means not animated; any other value is the animation mode handed to computeScroll as
     * state[0].
     */
    public int frameCount = -1;
    public int frameDelay = -1;
    /**
     * Height in pixels of one frame in a vertically stacked image strip.
     */
    public int frameHeight = -1;
    public boolean hidden = false;
    public boolean selected = false;
    public String caption = null;
    public String hint = null;
    /**
     * currentFrame is the frame drawn; maxFrame is the last frame index of the strip; frameIndex
     * is the step counter that computeScroll maps to a frame.
     */
    public int currentFrame = 0;
    public int maxFrame = 0;
    public int frameIndex = 0;
    /**
     * scrollPercent and widthSpec keep the raw value last passed to setHeight and setWidth, before
     * any percent conversion.
     */
    public int scrollPercent = 0;
    public int widthSpec = 0;
    public String resourceBase = null;
    public Image image = null;
    public String altImagePath = null;
    public String imagePath = null;
    private TextWidget parent = null;
    private String sourceText;
    public String text = null;
    public String textResource = null;
    /**
     * One inner Vector of String words per wrapped line; drawLines draws them one line height
     * apart.
     */
    public Vector lines = null;
    /**
     * Set by setPosition; while true, paint draws the cursor before anything else.
     */
    private boolean positionSet = false;
    /**
     * When true, the tokenizer returns each delimiter as a one-character token instead of skipping
     * it.
     */
    private boolean returnDelimiters;
    /**
     * True once wrapText has run; drawLines wraps lazily when it is still false.
     */
    public boolean wrapped = false;
    /**
     * Tokenizer scan position; tokenEnd is the source length, and nextToken caches the start found
     * by hasMoreTokens (-1 when there is none).
     */
    private int tokenPos;
    public int contentHeight;
    /**
     * Index of the top entry shown in a scrolling list; paint moves it so that selectedIndex stays
     * inside the window.
     */
    private int firstVisible = 0;
    private int selectedIndex = 0;
    public int lineColor = -1;
    public int lineStartX = -1;
    public int lineEndX = -1;
    public int lineStartY = -1;
    public int lineEndY = -1;
    /**
     * Diameter or width of the ellipse; circleHeight below -1 keeps it a circle, otherwise it
     * gives the ellipse height.
     */
    public int circleSize = -1;
    public int circleHeight = -1;
    /**
     * Reused one-element line passed to PageStyle.drawLines for each list row.
     */
    private Vector rowBuffer = new Vector();
    private int frameOffset = 0;
    /**
     * When true, the widget shows Document entries instead of its own text, and loadResources does
     * nothing.
     */
    public boolean listMode = false;
    /**
     * Time of the last frame step; 0 makes the next paint restart the timer.
     */
    private long frameStartTime = 0L;
    /**
     * Viewport size taken at construction, the base for every percent and far-edge conversion.
     */
    public int parentWidth = 0;
    public int parentHeight = 0;
    /**
     * Words added one at a time by addLine; wrapText uses them only when text is null.
     */
    private Vector extraLines = null;
    /**
     * Raw endX and endY given to setBounds, before any conversion.
     */
    public int minWidth = -1;
    public int minHeight = -1;
    public int paddingH = -1;
    public int paddingV = -1;
    /**
     * Three-element array reused on every paint to call computeScroll without allocating.
     */
    public int[] frameState = null;
    public int[] scrollState = null;
    public long lastFrameTime = -1L;
    private int tokenEnd;
    private int nextToken;
    /**
     * Cursor target for drawCursor, already converted to pixels by setPosition.
     */
    private int targetX;
    private int targetY;

    public TextWidget() {
        new Vector();
        Document.getInstance();
        this.parentWidth = Document.getViewportWidth();
        Document.getInstance();
        this.parentHeight = Document.getViewportHeight();
    }

    /**
     * path must be non-null because it is trimmed; a blank path leaves the widget without an
     * image, and any other path is preloaded at once.
     */
    public TextWidget(String path) {
        new Vector();
        Document.getInstance();
        this.parentWidth = Document.getViewportWidth();
        Document.getInstance();
        this.parentHeight = Document.getViewportHeight();
        this.imagePath = path.trim();
        this.altImagePath = null;
        if (this.imagePath.equals("")) {
            this.imagePath = null;
        } else {
            Emulator.getInstance();
            Emulator.preloadImage(this.imagePath);
        }

    }

    /**
     * The next paint then starts the frame timer again from frame 0.
     */
    public void resetAnimation() {
        this.frameStartTime = 0L;
        this.frameIndex = 0;
        this.lastFrameTime = -1L;
    }

    /**
     * Does nothing while parentHeight is not positive. With layoutMode 1 and no image, value is a
     * percent: parentHeight 320 and value 25 give 80. Otherwise it is pixels, and a non-positive
     * value recurses with parentHeight added: -20 gives 300, -1000 steps through -680, -360 and
     * -40 to 280. scrollPercent ends holding the value of the last recursive call.
     */
    public final void setHeight(int value) {
        if (this.parentHeight <= 0) {
            return;
        }

        this.scrollPercent = value;
        if (this.imagePath == null && this.altImagePath == null && this.layoutMode == 1) {
            this.contentHeight = this.parentHeight * value / 100;
        } else {
            this.contentHeight = value;
            if (value <= 0) {
                this.setHeight(this.parentHeight + value);
            }

        }
    }

    public int getContentHeight() {
        // In list mode without scrolling the height is entries times line height (6 entries at 14
        // px give 84); otherwise it is the wrapped text height when lines exist, else
        // contentHeight.
        return this.listMode && (!this.listMode || !this.scrollable) ? Document.getInstance().entryStarts.size() * this.getTextStyle().lineHeight : (this.lines == null ? this.contentHeight : this.getListHeight());
    }

    /**
     * Sets up the widget as a line; paint draws it from the widget origin to (lineEndX -
     * lineStartX, lineEndY - lineStartY). x and y keep the raw left and top values.
     */
    public final void setBounds(int left, int top, int endX, int endY, int color) {
        this.minWidth = endX;
        this.minHeight = endY;
        this.x = left;
        this.y = top;
        this.lineStartX = left;
        this.lineStartY = top;
        // In percent mode both ends become pixels, e.g. left 50 of a 240 px wide viewport gives
        // lineStartX 120.
        if (this.layoutMode == 1) {
            this.lineStartY = this.parentHeight * top / 100;
            this.lineStartX = this.parentWidth * left / 100;
            endY = this.parentHeight * endY / 100;
            endX = this.parentWidth * endX / 100;
        }

        // In mode 2 each non-positive coordinate counts back from the far edge: endX -10 on a 240
        // px viewport gives 230, and 0 gives 240.
        if (this.layoutMode == 2) {
            if (endX <= 0) {
                endX = this.parentWidth + endX;
            }

            if (endY <= 0) {
                endY = this.parentHeight + endY;
            }

            if (left <= 0) {
                left = this.parentWidth + left;
            }

            if (top <= 0) {
                top = this.parentHeight + top;
            }

            this.lineStartX = left;
            this.lineStartY = top;
        }

        this.lineEndX = endX;
        this.lineEndY = endY;
        this.lineColor = color;
    }

    /**
     * Also turns on cursor drawing in paint.
     */
    public final void setPosition(int posX, int posY) {
        this.targetX = posX;
        this.targetY = posY;
        this.positionSet = true;
        // Percent values are rounded up: 33 percent of 240 is 7920/100 = 79 with remainder 20, so
        // targetX becomes 80.
        if (this.layoutMode == 1) {
            this.targetX = this.parentWidth * posX / 100;
            if (this.parentWidth * posX % 100 != 0) {
                ++this.targetX;
            }

            this.targetY = this.parentHeight * posY / 100;
            if (this.parentHeight * posY % 100 != 0) {
                ++this.targetY;
            }

        } else {
            // In other modes a non-positive value counts back from the far edge, e.g. -15 on a 320
            // px viewport gives 305.
            if (posX <= 0) {
                this.targetX = this.parentWidth + posX;
            }

            if (posY <= 0) {
                this.targetY = this.parentHeight + posY;
            }

        }
    }

    /**
     * Makes a circle of diameter 2 * size. setHeight runs first, then contentHeight is overwritten
     * with the resolved width so the height matches the diameter.
     */
    public final void setHorizontalPadding(int size) {
        this.paddingH = size;
        this.setHeight(2 * size);
        this.setWidth(2 * size);
        this.circleSize = this.width;
        this.contentHeight = this.width;
    }

    /**
     * Makes an ellipse 2 * horizontal wide and 2 * vertical high. circleHeight reads
     * getContentHeight, which equals contentHeight only while lines is null and the widget is not
     * in list mode.
     */
    public final void setPadding(int horizontal, int vertical) {
        this.paddingH = horizontal;
        this.paddingV = vertical;
        this.setWidth(2 * horizontal);
        this.setHeight(2 * vertical);
        this.circleSize = this.width;
        this.circleHeight = this.getContentHeight();
    }

    /**
     * List mode counts Document entries; otherwise wrapped lines, and 0 before any wrapping.
     */
    public final int getItemCount() {
        return this.listMode ? Document.getInstance().entryStarts.size() : (this.lines == null ? 0 : this.lines.size());
    }

    /**
     * Only stores the text and clears old lines; the wrapping happens later in loadResources or
     * drawLines.
     */
    public final void setText(String value) {
        if (this.lines == null) {
            this.lines = new Vector();
        }

        this.lines.removeAllElements();
        this.text = value;
    }

    /**
     * Each call adds one word; a LINE_BREAK element makes wrapText start a new line.
     */
    public final void addLine(String line) {
        if (this.extraLines == null) {
            this.extraLines = new Vector();
        }

        this.extraLines.addElement(line);
    }

    /**
     * Widgets without their own style share the single static default.
     */
    public final PageStyle getTextStyle() {
        return this.textStyle == null ? DEFAULT_STYLE : this.textStyle;
    }

    /**
     * Only records the resource; loadResources reads it and replaces text with its contents.
     */
    public final void setTextResource(String resource) {
        if (this.lines == null) {
            this.lines = new Vector();
        }

        this.lines.removeAllElements();
        this.textResource = resource;
    }

    /**
     * Same rules as setHeight, but based on parentWidth and kept in width and widthSpec: 50
     * percent of 240 gives 120, -40 gives 200. The early return tests parentHeight.
     */
    public final void setWidth(int value) {
        if (this.parentHeight <= 0) {
            return;
        }

        this.widthSpec = value;
        if (this.imagePath == null && this.altImagePath == null && this.layoutMode == 1) {
            this.width = this.parentWidth * value / 100;
        } else {
            this.width = value;
            if (value <= 0) {
                this.setWidth(this.parentWidth + value);
            }

        }
    }

    /**
     * Moves value back by topOffset percent of the width and never forward, because a positive
     * offset is clamped to 0. In percent mode width 101 and topOffset 50 give -(100 * 50 / 100) =
     * -50. Otherwise width 100 gives -50 + 1 = -49, and a shift that rounds to 0 becomes +1 and is
     * clamped to 0.
     */
    public final int adjustLeft(int value) {
        int result = value;
        if (this.topOffset > 0) {
            int offset;
            int shift;
            if (this.layoutMode == 1) {
                offset = 0 - (this.width - 1) * this.topOffset / 100;
                if (offset > 0) {
                    offset = 0;
                }

                result = value + offset;
            } else {
                shift = 0 - this.width * this.topOffset / 100;
                offset = shift + 1;
                if (offset > 0) {
                    offset = 0;
                }

                result = value + offset;
            }
        }

        return result;
    }

    /**
     * Same rule as adjustLeft, applied to the content height and bottomOffset.
     */
    public final int adjustRight(int value) {
        int result = value;
        if (this.bottomOffset > 0) {
            int offset;
            int shift;
            if (this.layoutMode == 1) {
                offset = 0 - (this.getContentHeight() - 1) * this.bottomOffset / 100;
                if (offset > 0) {
                    offset = 0;
                }

                result = value + offset;
            } else {
                shift = 0 - this.getContentHeight() * this.bottomOffset / 100;
                offset = shift + 1;
                if (offset > 0) {
                    offset = 0;
                }

                result = value + offset;
            }
        }

        return result;
    }

    public final boolean hasMoreTokens() {
        // Caches the start of the next token so that the following nextToken call does not scan
        // again.
        this.nextToken = this.skipDelimiterChars(this.tokenPos);
        return this.nextToken < this.tokenEnd;
    }

    public void loadResources() {
        if (!this.listMode) {
            String previousText = this.text;

            // A failed load leaves text unchanged, and every exception is swallowed, so the widget
            // falls back to any text set earlier.
            try {
                if (this.textResource != null) {
                    Emulator.getInstance();
                    this.text = Emulator.loadTextWithEncoding(this.textResource, this.resourceBase);
                }
            } catch (IOException | SecurityException e) {
                this.text = previousText;
            } catch (Exception e) {
            }

            if (this.imagePath != null || this.altImagePath != null) {
                // The alternate image has priority; imagePath is used when it is absent or cannot
                // be loaded.
                if (this.altImagePath != null) {
                    Emulator.getInstance();
                    this.image = Emulator.getImage(this.altImagePath);
                    if (this.image == null) {
                        Emulator.getInstance();
                        this.image = Emulator.getImage(this.imagePath);
                    }
                } else {
                    Emulator.getInstance();
                    this.image = Emulator.getImage(this.imagePath);
                }
            }

            // A still image takes its full size; a frame strip takes its width and one frame's
            // height.
            if (this.image != null && this.frameCount == -1) {
                this.setWidth(this.image.getWidth());
                this.setHeight(this.image.getHeight());
            } else if (this.image != null && this.frameCount != -1) {
                this.setWidth(this.image.getWidth());
                this.setHeight(this.frameHeight);
            }

            if (this.text != null || this.extraLines != null) {
                this.wrapText();
            }

            // Both are cleared after wrapping, so a later call does not load or wrap them again.
            this.text = null;
            this.textResource = null;
        }
    }

    public final String nextToken() {
        // Uses the position cached by hasMoreTokens when it exists; otherwise it skips delimiters
        // from tokenPos. At the end of the input it throws NoSuchElementException.
        this.tokenPos = this.nextToken >= 0 && !needsInit ? this.nextToken : this.skipDelimiterChars(this.tokenPos);
        needsInit = false;
        this.nextToken = -1;
        if (this.tokenPos >= this.tokenEnd) {
            throw new NoSuchElementException();
        } else {
            int start = this.tokenPos;
            // The token ends at the next delimiter; with returnDelimiters a delimiter at the start
            // becomes a one-character token.
            this.tokenPos = this.findDelimiter(this.tokenPos);
            return this.sourceText.substring(start, this.tokenPos);
        }
    }

    // state holds the animation mode, the current frame index and the last frame index;
    // the frame index is set to -1 when the animation wraps around
    public static int computeScroll(int[] state) {
        boolean wrapped = false;
        int frame = 0;
        // An unlisted mode returns frame 0.
        switch (state[0]) {
            // Plays once and holds the last frame: the frame is the smaller of index and last, so
            // index 7 with last 4 gives 4.
            case 0:
                if (state[2] >= state[1]) {
                    frame = state[1];
                } else {
                    frame = state[2];
                }
                break;
            // Loops forward. With last 3 the frames go 0, 1, 2, 3; index 4 shows frame 0 and marks
            // the wrap.
            case 10:
                if (state[1] > state[2]) {
                    wrapped = true;
                    state[1] = 0;
                }

                frame = state[1];
                if (wrapped) {
                    state[1] = -1;
                }
                break;
            // Ping-pong. Past the last frame it counts back as 2 * last - index: with last 4,
            // index 6 gives 2, and index 8 gives 0 and marks the wrap.
            case 20:
                if (state[1] > state[2]) {
                    frame = state[2] + (state[2] - state[1]);
                    if (frame <= 0) {
                        wrapped = true;
                        state[1] = 0;
                    }
                } else {
                    frame = state[1];
                }

                if (wrapped) {
                    state[1] = -1;
                }
                break;
            // Plays backwards once: last 4 with index 1 gives 3. Once index passes last the frame
            // stays 0.
            case 30:
                if (state[2] >= state[1]) {
                    frame = state[2] - state[1];
                }
                break;
            // Loops backwards: frame is last - index, and index past last restarts at last.
            case 40:
                if (state[1] > state[2]) {
                    wrapped = true;
                    state[1] = 0;
                }

                frame = state[2] - state[1];
                if (wrapped) {
                    state[1] = -1;
                }
        }

        return frame;
    }

    public void paint(Graphics graphics, boolean restart) {
        // A restart shows frame 0 and restarts the timer.
        if (restart) {
            this.frameStartTime = 0L;
            this.frameIndex = 0;
        }

        if (this.frameCount != -1) {
            if (this.frameStartTime == 0L) {
                this.frameStartTime = System.currentTimeMillis();
            }

            // Advances at most one step per paint once more than frameDelay ms have passed, so
            // slow repaints delay frames but never skip them.
            if (System.currentTimeMillis() - this.frameStartTime > this.frameDelay) {
                this.frameStartTime = System.currentTimeMillis();
                ++this.frameIndex;
            }

            if (this.image != null && this.frameCount != -1) {
                // Frames in the strip minus one: a 96 px tall image with 32 px frames gives
                // maxFrame 2.
                this.maxFrame = this.image.getHeight() / this.frameHeight - 1;
            }

            if (this.frameState == null) {
                this.frameState = new int[3];
            }

            this.frameState[0] = this.frameCount;
            this.frameState[1] = this.frameIndex;
            this.frameState[2] = this.maxFrame;
            this.currentFrame = computeScroll(this.frameState);
            // The -1 wrap marker becomes 0, so the next step continues from the first index.
            this.frameIndex = this.frameState[1];
            if (this.frameIndex == -1) {
                this.frameIndex = 0;
            }
        }

        // A hidden widget still advances its animation above but draws nothing.
        if (!this.hidden) {
            if (this.positionSet) {
                this.drawCursor(graphics);
            }

            // A line takes priority over the ellipse and the rectangle.
            if (this.lineColor >= 0) {
                graphics.setColor(this.lineColor);
                graphics.drawLine(0, 0, this.lineEndX - this.lineStartX, this.lineEndY - this.lineStartY);
            } else if (this.circleSize > 0) {
                graphics.setColor(this.backgroundColor);
                // The fill is drawn only when the widget is opaque; with circleHeight exactly 0
                // nothing is filled.
                if (this.circleHeight < 0 && !this.transparent) {
                    graphics.fillArc(0, 0, this.circleSize, this.circleSize, 0, 360);
                } else if (this.circleHeight > 0 && !this.transparent) {
                    graphics.fillArc(0, 0, this.circleSize, this.circleHeight, 0, 360);
                }

                if (this.borderColor >= 0 && this.circleHeight < 0) {
                    graphics.setColor(this.borderColor);
                    graphics.drawArc(0, 0, this.circleSize, this.circleSize, 0, 360);
                } else if (this.borderColor >= 0 && this.circleHeight >= 0) {
                    graphics.setColor(this.borderColor);
                    graphics.drawArc(0, 0, this.circleSize, this.circleHeight, 0, 360);
                }
            } else if (!this.transparent && this.circleSize <= 0) {
                graphics.setColor(this.backgroundColor);
                if (this.cornerRadius < 0) {
                    graphics.fillRect(0, 0, this.width, this.getContentHeight());
                } else {
                    graphics.fillRoundRect(0, 0, this.width, this.getContentHeight(), this.cornerRadius, this.cornerRadius);
                }
            }

            // The rectangle outline is drawn even for a transparent widget.
            if (this.borderColor >= 0 && this.circleSize <= 0) {
                graphics.setColor(this.borderColor);
                if (this.cornerRadius < 0) {
                    graphics.drawRect(0, 0, this.width, this.getContentHeight());
                } else {
                    graphics.drawRoundRect(0, 0, this.width, this.getContentHeight(), this.cornerRadius, this.cornerRadius);
                }
            }

            // Anchor 0 is treated by MIDP as top-left.
            if (this.image != null && this.frameCount == -1) {
                graphics.drawImage(this.image, 0, 0, 0);
            }

            if (this.image != null && this.frameCount != -1) {
                // Shows one frame by clipping to a single frame and moving the strip up: frame 2
                // with 32 px frames draws the image at y -64.
                graphics.setClip(0, 0, this.image.getWidth(), this.frameHeight);
                this.frameOffset = this.currentFrame * this.frameHeight;
                graphics.drawImage(this.image, 0, -this.frameOffset, 0);
                // Then resets the clip to a rectangle that starts at the untranslated origin,
                // sized from screenManager.
                int clipX = 0 - graphics.getTranslateX();
                int clipY = 0 - graphics.getTranslateY();
                Emulator.getInstance();
                int clipWidth = Emulator.screenManager.getMediumSize();
                Emulator.getInstance();
                graphics.setClip(clipX, clipY, clipWidth, Emulator.screenManager.getScreenSize());
            }

            if (this.lines != null) {
                this.drawLines(graphics);
            }

            if (this.listMode) {
                PageStyle style = this.getTextStyle();
                graphics.setColor(this.getTextStyle().textColor);
                graphics.setFont(this.getTextStyle().font);
                if (this.lines != null) {
                    this.getListHeight();
                }

                // Rows that fit the widget height, e.g. 84 px at 14 px per line gives 6.
                int visibleRows;
                if (this.lines != null) {
                    visibleRows = this.getListHeight() / this.getTextStyle().lineHeight;
                } else {
                    visibleRows = this.contentHeight / this.getTextStyle().lineHeight;
                }

                int rowHeight = this.getTextStyle().lineHeight;
                // Scrolling keeps the selected row inside the window: with 4 visible rows,
                // firstVisible 0 and selectedIndex 5, firstVisible becomes 2.
                if (this.scrollable) {
                    if (this.getItemCount() < visibleRows) {
                        visibleRows = this.getItemCount();
                    }

                    if (this.selectedIndex > visibleRows + this.firstVisible - 1) {
                        this.firstVisible = this.selectedIndex - (visibleRows - 1);
                    }

                    if (this.selectedIndex < this.firstVisible) {
                        this.firstVisible = this.selectedIndex;
                    }

                    // A 3 px wide bar at the left edge shows the window's position among all
                    // entries.
                    PageStyle.drawProgressBar(graphics, 0, 0, 3, visibleRows * rowHeight, this.getItemCount(), visibleRows, this.firstVisible, 0);

                    for (int row = 0; row < visibleRows; ++row) {
                        this.rowBuffer.removeAllElements();
                        // Entries use five slots each: slot 0 holds flags, 1 the label, 3 the icon
                        // and 4 the icon for the selected row.
                        this.rowBuffer.addElement((String) Document.getInstance().entries.elementAt(1 + (row + this.firstVisible) * 5));
                        // Shifts the row 5 px right, past the bar; it is undone after the row is
                        // drawn.
                        graphics.translate(5, 0);
                        Image icon;
                        if (row == this.selectedIndex - this.firstVisible) {
                            Emulator.getInstance();
                            icon = Emulator.getImage((String) Document.getInstance().entries.elementAt(4 + (row + this.firstVisible) * 5));
                        } else {
                            Emulator.getInstance();
                            icon = Emulator.getImage((String) Document.getInstance().entries.elementAt(3 + (row + this.firstVisible) * 5));
                        }

                        // Falls back to the normal icon when the selected-row icon is missing.
                        if (icon == null) {
                            Emulator.getInstance();
                            icon = Emulator.getImage((String) Document.getInstance().entries.elementAt(3 + (row + this.firstVisible) * 5));
                        }

                        if (icon != null) {
                            // Anchor 36 is BOTTOM|LEFT, so the icon's bottom sits on the row's
                            // lower edge; the label is drawn after it, shifted by the icon's
                            // width.
                            graphics.drawImage(icon, 0, rowHeight * row + rowHeight, 36);
                            graphics.translate(icon.getWidth(), 0);
                            style.drawLines(graphics, this, rowHeight * row, this.rowBuffer);
                            graphics.translate(-icon.getWidth(), 0);
                        } else {
                            style.drawLines(graphics, this, rowHeight * row, this.rowBuffer);
                        }

                        graphics.translate(-5, 0);
                    }
                } else {
                    // Without scrolling every entry is drawn from the top, with no bar and no 5 px
                    // margin.
                    for (int row = 0; row < this.getItemCount(); ++row) {
                        this.rowBuffer.removeAllElements();
                        this.rowBuffer.addElement((String) Document.getInstance().entries.elementAt(1 + row * 5));
                        Image icon;
                        if (row == this.selectedIndex) {
                            Emulator.getInstance();
                            icon = Emulator.getImage((String) Document.getInstance().entries.elementAt(4 + (row + this.firstVisible) * 5));
                        } else {
                            Emulator.getInstance();
                            icon = Emulator.getImage((String) Document.getInstance().entries.elementAt(3 + (row + this.firstVisible) * 5));
                        }

                        if (icon == null) {
                            Emulator.getInstance();
                            icon = Emulator.getImage((String) Document.getInstance().entries.elementAt(3 + (row + this.firstVisible) * 5));
                        }

                        if (icon != null) {
                            graphics.drawImage(icon, 0, rowHeight * row + rowHeight, 36);
                            graphics.translate(icon.getWidth(), 0);
                            style.drawLines(graphics, this, rowHeight * row, this.rowBuffer);
                            graphics.translate(-icon.getWidth(), 0);
                        } else {
                            style.drawLines(graphics, this, rowHeight * row, this.rowBuffer);
                        }
                    }
                }

                // Underlines the selected row on its bottom pixel: rowHeight 14, selectedIndex 2
                // and firstVisible 0 give y 41.
                if (this.showSeparator) {
                    if (this.scrollable) {
                        graphics.drawLine(5, rowHeight * (this.selectedIndex + 1 - this.firstVisible) - 1, this.width, rowHeight * (this.selectedIndex + 1 - this.firstVisible) - 1);
                    } else {
                        graphics.drawLine(0, rowHeight * (this.selectedIndex + 1) - 1, this.width, rowHeight * (this.selectedIndex + 1) - 1);
                    }
                }
            }

        }
    }

    public final int getListHeight() {
        // Line count times line height plus padding on both sides: 3 lines at 14 px with padding 4
        // give 50; empty or missing lines give 0.
        return this.lines != null && this.lines.size() > 0 ? this.lines.size() * this.getTextStyle().lineHeight + this.padding * 2 : 0;
    }

    /**
     * Fills lines either from the addLine words (when text is null) or by tokenizing text,
     * breaking to the width minus both paddings. Only lines that still fit strictly below maxWidth
     * keep a word.
     */
    private void wrapText() {
        if (this.lines == null) {
            this.lines = new Vector();
        }

        if (this.text == null) {
            if (this.extraLines != null && this.extraLines.size() != 0) {
                int lineWidth = 0;
                PageStyle style = this.getTextStyle();
                spaceWidth = style.measureText(WORD_SEPARATOR);
                int maxWidth = this.width - 2 * this.padding;
                Vector line = new Vector();

                for (int index = 0; index < this.extraLines.size(); ++index) {
                    String word = (String) this.extraLines.elementAt(index);

                    // repeats while the rest of a word split by characters still has to be placed
                    boolean again = true;
                    while (again) {
                        again = false;
                        // The space counts only between words, not before the first word of a
                        // line.
                        if (lineWidth > 0) {
                            lineWidth += spaceWidth;
                        }

                        lastTokenWidth = style.measureText(word);
                        lineWidth += lastTokenWidth;
                        if (word.equals(LINE_BREAK)) {
                            lineWidth = 0;
                            this.lines.addElement(line);
                            line = new Vector();
                        } else if (lineWidth < maxWidth) {
                            line.addElement(word);
                        } else if (style.unitScale == 0) {
                            int wordWidth = style.measureText(word);
                            int charWidth = wordWidth / word.length();
                            int fit = (maxWidth - 0) / charWidth;
                            if (fit < word.length()) {
                                line.addElement(word.substring(0, fit));
                                this.lines.addElement(line);
                                line = new Vector();
                                word = word.substring(fit);
                                lineWidth = 0;
                                again = true;
                            } else {
                                lineWidth = lastTokenWidth;
                                this.lines.addElement(line);
                                line = new Vector();
                                line.addElement(word);
                            }
                        } else {
                            lineWidth = lastTokenWidth;
                            this.lines.addElement(line);
                            line = new Vector();
                            line.addElement(word);
                        }
                    }
                }

                // The last line is always added, even when it is empty.
                this.lines.addElement(line);
            }
        } else {
            if (this.text == null) {
                return;
            }

            PageStyle style = this.getTextStyle();
            // Delimiters come back as tokens so that newlines can be seen.
            this.setSource(this.text, true);
            Vector line = new Vector();
            // Text already on the current line, with trailing separators; the fit test measures it
            // together with the next token.
            String current = "";
            int maxWidth = this.width - 2 * this.padding;

            while (this.hasMoreTokens()) {
                String token = this.nextToken();

                // Runs its body once, and again while the rest of a split word remains.
                for (boolean done = false; !done; ) {
                    done = true;
                    // Whitespace tokens are dropped except the newline, which closes the line and
                    // becomes the first element of the next one.
                    if (token.equals(WORD_SEPARATOR) || token.equals("\t") || token.equals("\n") || token.equals("\r") || token.equals("\f")) {
                        if (token.equals(LINE_BREAK)) {
                            current = token;
                            this.lines.addElement(line);
                            line = new Vector();
                            line.addElement(token);
                        }
                    } else {
                        StringBuffer buffer = new StringBuffer(current);
                        buffer.append(token);
                        String candidate = buffer.toString();
                        int candidateWidth = style.measureText(candidate);
                        if (candidateWidth < maxWidth) {
                            StringBuffer extended = new StringBuffer(current);
                            extended.append(token);
                            extended.append(WORD_SEPARATOR);
                            current = extended.toString();
                            line.addElement(token);
                        } else if (style.unitScale == 0) {
                            int tokenWidth = style.measureText(token);
                            int charWidth = tokenWidth / token.length();
                            int fit = (maxWidth - 0) / charWidth;
                            // Unlike the addLine path, a cut needs at least one character to fit;
                            // otherwise the token moves whole to a new line.
                            if (fit > 0 && fit < token.length()) {
                                line.addElement(token.substring(0, fit));
                                this.lines.addElement(line);
                                line = new Vector();
                                token = token.substring(fit);
                                current = "";
                                done = false;
                            } else {
                                current = token + WORD_SEPARATOR;
                                this.lines.addElement(line);
                                line = new Vector();
                                line.addElement(token);
                            }
                        } else {
                            current = token + WORD_SEPARATOR;
                            this.lines.addElement(line);
                            line = new Vector();
                            line.addElement(token);
                        }
                    }
                }
            }

            // Unlike the addLine path, an empty final line is not added.
            if (line.size() > 0) {
                this.lines.addElement(line);
            }
        }

        this.wrapped = true;
    }

    private void drawCursor(Graphics graphics) {
        // With a parent, the target is the parent's center, relative to this widget's position.
        if (this.parent != null) {
            this.targetX = this.parent.x + this.parent.width / 2 - this.x;
            this.targetY = this.parent.y + this.parent.getContentHeight() / 2 - this.y;
        }

        // Mode 0 takes the target relative to the widget; other modes take absolute coordinates
        // and subtract the current translation. Either way a 10 px circle marks the target, and a
        // solid line (stroke 0) joins it to the widget center.
        if (this.layoutMode == 0) {
            graphics.setColor(0);
            graphics.drawArc(this.targetX - this.x - 5, this.targetY - this.y - 5, 10, 10, 0, 360);
            graphics.setStrokeStyle(0);
            graphics.drawLine(this.width / 2, this.getContentHeight() / 2, this.targetX - this.x, this.targetY - this.y);
        } else {
            graphics.setColor(0);
            graphics.drawArc(this.targetX - 5 - graphics.getTranslateX(), this.targetY - 5 - graphics.getTranslateY(), 10, 10, 0, 360);
            graphics.setStrokeStyle(0);
            graphics.drawLine(this.width / 2, this.getContentHeight() / 2, this.targetX - graphics.getTranslateX(), this.targetY - graphics.getTranslateY());
        }

    }

    /**
     * Any exception is swallowed, so a failure stops drawing the remaining lines.
     */
    private void drawLines(Graphics graphics) {
        try {
            if (!this.wrapped) {
                this.wrapText();
            }

            PageStyle style = this.getTextStyle();
            graphics.setColor(this.getTextStyle().textColor);
            graphics.setFont(this.getTextStyle().font);
            int lineHeight = this.getTextStyle().lineHeight;
            graphics.translate(this.padding, this.padding);

            // The text is moved in by padding, and each line is drawn one line height below the
            // previous one.
            for (int index = 0; index < this.getItemCount(); ++index) {
                style.drawLines(graphics, this, lineHeight * index, (Vector) this.lines.elementAt(index));
            }
        } catch (Exception e) {
        }

    }

    private int findDelimiter(int start) {
        int pos;
        for (pos = start; pos < this.tokenEnd; ++pos) {
            char ch = this.sourceText.charAt(pos);
            // The comparison against maxDelimiterChar rejects most characters before the indexOf
            // lookup.
            if (ch <= maxDelimiterChar && DELIMITERS.indexOf(ch) >= 0) {
                break;
            }
        }

        if (this.returnDelimiters && start == pos) {
            char delimiter = this.sourceText.charAt(pos);
            if (delimiter <= maxDelimiterChar && DELIMITERS.indexOf(delimiter) >= 0) {
                ++pos;
            }
        }

        return pos;
    }

    private int skipDelimiterChars(int start) {
        if (DELIMITERS == null) {
            throw new NullPointerException();
        } else {
            int pos;
            // When delimiters are returned as tokens, nothing is skipped and start is returned as
            // is.
            for (pos = start; !this.returnDelimiters && pos < this.tokenEnd; ++pos) {
                char ch = this.sourceText.charAt(pos);
                if (ch > maxDelimiterChar || DELIMITERS.indexOf(ch) < 0) {
                    break;
                }
            }

            return pos;
        }
    }

    /**
     * Restarts tokenizing over source from position 0 and drops any cached position.
     */
    private void setSource(String source, boolean returnDelims) {
        this.tokenPos = 0;
        this.nextToken = -1;
        this.sourceText = source;
        this.tokenEnd = source.length();
        this.returnDelimiters = returnDelims;
        if (needsInit) {
            if (DELIMITERS == null) {
                maxDelimiterChar = 0;
            } else {
                char maxChar = 0;

                for (int index = 0; index < DELIMITERS.length(); ++index) {
                    char ch = DELIMITERS.charAt(index);
                    if (maxChar < ch) {
                        maxChar = ch;
                    }
                }

                maxDelimiterChar = maxChar;
            }

            needsInit = false;
        }

    }

    /**
     * Throws if no entry starts at selectedIndex.
     */
    public final int getSelectedId() {
        return (Integer) Document.getInstance().entryStarts.elementAt(this.selectedIndex);
    }

    public final void handleKey(int key) {
        // Key 6 moves to the next entry and wraps to the first; key 7 moves back and wraps to the
        // last; other keys are ignored.
        switch (key) {
            case 6:
                ++this.selectedIndex;
                if (this.selectedIndex >= Document.getInstance().entryStarts.size()) {
                    this.selectedIndex = 0;
                }
                break;
            case 7:
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = Document.getInstance().entryStarts.size() - 1;
                }
        }

    }

    public final boolean isMarked() {
        // Reads the flags slot of the selected entry; bit value 2 marks it. isLocked below tests
        // bit value 4.
        Integer flags = (Integer) Document.getInstance().entries.elementAt(this.selectedIndex * 5);
        return (flags.intValue() & 2) == 2;
    }

    public final boolean isLocked() {
        Integer flags = (Integer) Document.getInstance().entries.elementAt(this.selectedIndex * 5);
        return (flags.intValue() & 4) == 4;
    }
}
