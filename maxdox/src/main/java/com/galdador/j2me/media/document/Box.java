/*
 * A drawable document element that may hold several kinds of content at once: an image or a
 * vertical strip of animation frames, a line, a circle or ellipse, a filled or bordered rectangle,
 * word-wrapped text, and a chapter index list built from DocumentManager data. The constructors
 * register image names with Context, and the setters turn sizes and points into pixels using the
 * screen size captured at construction and the chosen coordinateSystem. init loads text and
 * images, sizes the box from its image and wraps text into rows with a built-in tokenizer.
 * paintImage advances the animation through calcAnim and then draws each part at the current
 * Graphics origin. interactionEvent moves the index selection, which getSelectedPage, isContinue
 * and isExit then read.
 */
package com.galdador.j2me.media.document;

import com.galdador.j2me.media.Context;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Box is the base container, movieclip etc.
 */

public class Box {
    // spline data 
    public int[] spline;
    // spline frame type 
    public int splinetype = -1;
    // coordinate system 
    public int coordinateSystem = 0;
    // padding 
    public int padding = 0;
    // width 
    public int width;
    // x position 
    public int xPos;
    // y position 
    public int yPos;
    /**
     * Read by getHeight and by the index painting in paintImage: a scrollable index box shows only
     * as many chapters as fit and draws a scroll bar.
     */
    public boolean scrollable = false;
    // background-color:transparent 
    public boolean transparent = true;
    // draws a line under the selected row
    public boolean selector = true;
    // text style 
    public TextStyle style = null;
    // round-corner 
    public int roundCorner = -1;
    // background color 
    public int color = 0x00ffffff;
    // border color 
    public int borderColor = -1;
    // xAnchor 
    public int xAnchor;
    // yAnchor 
    public int yAnchor;
    // animation type 
    public int animationtype = -1;
    // frame delay 
    public int delay = -1;
    /**
     * Height in pixels of one frame in a vertically stacked animation strip; paintImage uses it to
     * count frames and to clip to one frame, so it must be positive whenever animationtype is not
     * -1.
     */
    public int frameheight = -1;
    // image group 
    public boolean isgroup = false;
    // if
    public boolean isconditional = false;
    // if       
    public String varname = null;
    // if (varname == varval) print text 
    public String varval = null;
    // current frame 
    public int cframe = 0;
    // animation total frames 
    public int totalframes = 0;
    // animation frame 
    public int animsequence = 0;
    // if image do not exist height in pixels 
    public int spareh = 0;
    // if image do not exist width in pixels 
    public int sparew = 0;
    /**
     * Passed with url to Context.load when init fetches the text.
     */
    public String textencoding = null;
    // pointer is the box to which the pointer points.
    private Box point = null;
    // associated image 
    public Image image = null;
    // imageURL 
    public String imageUrl = null;
    // imagePath 
    public String path = null;
    //text 
    private String str;
    /**
     * Raw text to wrap; init clears it once rows are built, so a second init finds no text to
     * rewrap.
     */
    public String text = null;
    /**
     * When set, init replaces text with the content loaded from this location and then clears it.
     */
    public String url = null;
    // used for wrapping text 
    protected Vector rows = null;
    // pointer to box 
    private boolean pointTo = false;
    // return delimiter 
    private boolean retDelims;
    //text init done 
    public boolean textinitdone = false;
    /**
     * Tokenizer cursor into str, advanced by nextToken.
     */
    private int currentPosition;
    // box height     
    public int height;
    // line rgb color 
    public int lineRGB = -1;
    // line x1 
    public int lineX1 = -1;
    // line x2 
    public int lineX2 = -1;
    // line y1 
    public int lineY1 = -1;
    // line y2 
    public int lineY2 = -1;
    // circle radius1 
    public int radius1 = -1;
    // circle radius2 
    public int radius2 = -1;
    // length of the string being tokenized 
    private int maxPosition;
    /**
     * Position cached by hasMoreTokens so the following nextToken need not skip delimiters again;
     * -1 means nothing is cached.
     */
    private int newPosition;
    /**
     * pixel value for x coordinate 
     */
    private int xp;
    /**
     * pixel value for y coordinate 
     */
    private int yp;
    // deafult text attributes 
    private static TextStyle defaultStyle = new TextStyle();
    /**
     * Static, so it is shared by every box; while true, the next stringTokenizer call recomputes
     * maxDelimChar and nextToken ignores the cached newPosition.
     */
    private static boolean delimsChanged = true;
    /**
     * Whitespace set that splits text into tokens; the same five characters are tested by initText
     * when it skips whitespace tokens.
     */
    private static String delimiters = " \t\n\r\f";
    /**
     * Largest character in delimiters; any character above it cannot be a delimiter, so the
     * indexOf lookup is skipped for it.
     */
    private static char maxDelimChar;
    private Vector pages = new Vector();
    // first visible row 
    private int firstRow = 0;
    // selected row index 
    private int indexRow = 0;
    /**
     * Scratch vector reused for each painted index row; it is cleared and refilled with one string
     * before each paintRow call.
     */
    private Vector row = new Vector();
    // animation round once 
    private int roundonce = 0;
    // animation round repeat 
    private int roundrepeat = 0;
    // animation round pingpong 
    private int roundpingpong = 0;
    // animation round once after pingpong 
    private int roundbackwardonce = 1;
    // animation round repeat after pingpong 
    private int roundbackwardrepeat = 1;
    /**
     * Vertical pixel offset of the current frame inside the strip, cframe times frameheight.
     */
    private int animy = 0;
    // index box, <ids> </ids> 
    public boolean isIndexBox = false;
    // animation direction back(forward) 
    private boolean back = false;
    // time of the last animation frame change 
    private long t = 0;
    // screen width 
    public int screenwidth = 0;
    // screen height 
    public int screenheight = 0;
    /**
     * vector used internally by a text cbx to store words
     */
    private Vector textBoxContent = null;

    /**
     * constructor
     */
    public Box() {
        // The screen size is read once here; later setWidth, setHeight, setLine and setPointer
        // calls convert values against these captured numbers.
        screenwidth = DocumentManager.getDocumentManager().getScreenWidth();
        screenheight = DocumentManager.getDocumentManager().getScreenHeight();

    }

    /**
     * constructor
     */
    public Box(String path) {
        screenwidth = DocumentManager.getDocumentManager().getScreenWidth();
        screenheight = DocumentManager.getDocumentManager().getScreenHeight();
        // The name is trimmed and an empty one becomes null; a non-empty name is registered
        // through Context.addImage, and init later asks Context.getImage for the same name.
        this.path = path.trim();
        imageUrl = null;
        if (this.path.equals("")) {
            this.path = null;
        } else {
            Context.getContext().addImage(this.path);
        }
    }

    /**
     * constructor
     */
    public Box(String path, String url) {
        screenwidth = DocumentManager.getDocumentManager().getScreenWidth();
        screenheight = DocumentManager.getDocumentManager().getScreenHeight();
        // Both names are trimmed and an empty one becomes null; init tries imageUrl first and
        // falls back to path.
        this.path = path.trim();
        imageUrl = url.trim();
        if (this.path.equals("")) {
            this.path = null;
        }
        if (imageUrl.equals("")) {
            imageUrl = null;
        }
        String loadPath = "";
        if (this.path != null) {
            Context.getContext().addImage(this.path);
        }
        if (imageUrl != null) {
            // A leading slash is removed before registering, so "/pic.png" is stored and later
            // looked up as "pic.png".
            if (imageUrl.startsWith("/")) {
                imageUrl = imageUrl.substring(1);
            }
            Context.getContext().addImage(imageUrl);
        }
    }

    /**
     * Clearing t makes the next paintImage start a fresh timer, and animsequence restarts from the
     * first step of the animation sequence.
     */
    public void resetAllFrames() {
        t = 0;
        animsequence = 0;
        lastspline = -1;
    }

    /**
     * setAnchor
     */
    public void setAnchor(int px, int py) {
        xAnchor = px;
        yAnchor = py;
    }

    /**
     * setHeight
     */
    public void setHeight(int h) {
        // Nothing changes while the screen size is unknown, so the recursive call below always has
        // a positive screenheight and ends.
        if (screenheight <= 0) return;
        spareh = h;
        // Only an image-less box in coordinateSystem 1 treats h as a percentage of the screen
        // height: with screenheight 320 and h 25 the height becomes 80.
        if ((path == null) && (imageUrl == null) && (coordinateSystem == 1)) {
            height = screenheight * h / 100;
            return;
        }
        height = h;
        // A non-positive h is measured up from the bottom edge: with screenheight 320, h -20
        // becomes 300, and h 0 becomes 320. spareh is overwritten by the recursive call, so it
        // ends holding the final pixel value.
        if (h <= 0) {
            setHeight(screenheight + h);
        }
    }

    /**
     * getHeight
     */
    public int getHeight() {
        // The condition holds only for an index box that is not scrollable, whose height is
        // chapter count times leading; any other box with wrapped rows reports the text height,
        // and otherwise the stored height is used.
        if (isIndexBox && (!isIndexBox || !scrollable))
            return (DocumentManager.getDocumentManager().chapters.size()) * getTextStyle().leading;
        else if (rows != null)
            return getTextHeight();
        else
            return height;
    }

    /**
     * Raw x2 and y2 as passed to setLine, kept before any conversion.
     */
    public int sparex2 = -1;
    public int sparey2 = -1;

    /**
     * setLine
     */
    public void setLine(int x1, int y1, int x2, int y2, int RGB) {
        // xPos and yPos keep the raw start point, while lineX1..lineY2 receive pixel values;
        // paintImage draws only the difference between the end points, starting at the current
        // origin.
        sparex2 = x2;
        sparey2 = y2;
        xPos = x1;
        yPos = y1;
        lineX1 = x1;
        lineY1 = y1;
        // In percentage mode both points scale against the screen: on a 240-pixel-wide screen, x1
        // 50 becomes 120.
        if (coordinateSystem == 1) {
            lineY1 = screenheight * y1 / 100;
            lineX1 = screenwidth * x1 / 100;
            y2 = screenheight * y2 / 100;
            x2 = screenwidth * x2 / 100;
        }
        // In coordinateSystem 2 a non-positive coordinate counts back from the right or bottom
        // edge: with screenwidth 240, x2 -10 becomes 230, and 0 becomes 240.
        if (coordinateSystem == 2) {
            int sx = x2;
            int sy = y2;
            if (x2 <= 0) {
                sx = screenwidth + x2;
            }
            if (y2 <= 0) {
                sy = screenheight + y2;
            }
            x2 = sx;
            y2 = sy;
            sx = x1;
            sy = y1;
            if (x1 <= 0) {
                sx = screenwidth + x1;
            }
            if (y1 <= 0) {
                sy = screenheight + y1;
            }
            lineX1 = sx;
            lineY1 = sy;
        }
        lineX2 = x2;
        lineY2 = y2;
        lineRGB = RGB;
    }

    /**
     * setPointer
     */
    public void setPointer(int x, int y) {
        // The target point is kept in pixels in xp and yp, and pointTo makes paintImage draw the
        // pointer through paintPointer.
        xp = x;
        yp = y;
        pointTo = true;
        // Percentages are rounded up here: screenwidth 240 and x 33 give 7920 / 100 = 79 with
        // remainder 20, so xp becomes 80. This branch returns before the edge-relative handling,
        // so negative values are not wrapped.
        if (coordinateSystem == 1) {
            xp = screenwidth * x / 100;
            if (screenwidth * x % 100 != 0) {
                xp++;
            }
            yp = screenheight * y / 100;
            if (screenheight * y % 100 != 0) {
                yp++;
            }
            return;
        }
        // Outside percentage mode, non-positive values count back from the right or bottom edge,
        // as in setLine.
        if (x <= 0) {
            xp = screenwidth + x;
        }
        if (y <= 0) {
            yp = screenheight + y;
        }
    }

    /**
     * setRadius
     */
    public void setRadius(int r) {
        // Width and height are set from the diameter 2r, and height is then forced to equal width
        // so a percentage-scaled circle stays round; radius1 holds that diameter, which paintImage
        // passes to the arc as its width and height.
        sparer1 = r;
        setHeight(r * 2);
        setWidth(r * 2);
        radius1 = width;
        height = width;
    }

    /**
     * Raw radii as passed to setRadius, kept before any conversion.
     */
    public int sparer1 = -1;
    public int sparer2 = -1;

    /**
     * setRadius
     */
    public void setRadius(int r1, int r2) {
        // Used for ellipses: radius1 takes the converted width 2*r1 and radius2 takes getHeight,
        // which is the text height rather than 2*r2 if the box already has wrapped rows.
        sparer1 = r1;
        sparer2 = r2;
        setWidth(r1 * 2);
        setHeight(r2 * 2);
        radius1 = width;
        radius2 = getHeight();
    }

    /**
     * get number of rows in the listbox
     */
    public int getRows() {
        // An index box counts chapters from DocumentManager instead of text rows; a box with no
        // rows reports 0.
        if (isIndexBox) {
            return DocumentManager.getDocumentManager().chapters.size();
        }
        if (rows == null) {
            return 0;
        } else {
            return rows.size();
        }
    }

    /**
     * set text content of the box
     */
    public void setText(String s) {
        // Old rows are dropped and the new text waits in text until init wraps it into rows.
        if (rows == null) {
            rows = new Vector();
        }
        rows.removeAllElements();
        text = s;
    }

    /**
     * Words collected here are wrapped by initText only when text is null; a word equal to "\n"
     * forces a row break.
     */
    public void addWord(String s) {
        if (textBoxContent == null) {
            textBoxContent = new Vector();
        }
        textBoxContent.addElement(s);
    }

    /**
     * get text style for the box
     */
    public TextStyle getTextStyle() {
        // Boxes without their own style share one static default instance, so changes to it affect
        // every such box.
        if (style == null) {
            return defaultStyle;
        } else {
            return style;
        }
    }

    /**
     * set the url the box text is loaded from
     */
    public void setTextURL(String url) {
        // Same as setText, except that init loads the text from url, keeping the old text if
        // loading fails.
        if (rows == null) {
            rows = new Vector();
        }
        rows.removeAllElements();
        this.url = url;
    }

    /**
     * The given text stays in place if init fails to load url.
     */
    public void setTextURL(String url, String text) {
        if (rows == null) {
            rows = new Vector();
        }
        rows.removeAllElements();
        this.url = url;
        this.text = text;
    }

    /**
     * setWidth
     */
    public void setWidth(int w) {
        // Same rules as setHeight, but the percentage and the edge offset use screenwidth, so w
        // -10 on a 240-pixel screen gives 230.
        if (screenheight <= 0) return;
        sparew = w;
        if ((path == null) && (imageUrl == null) && (coordinateSystem == 1)) {
            width = screenwidth * w / 100;
            return;
        }
        width = w;
        if (w <= 0) {
            setWidth(screenwidth + w);
        }
    }

    /**
     * anchor handling
     */
    public int anchorX(int pos) {
        // xAnchor is a percentage of the width that shifts the box left so the anchor lands on
        // pos. With width 100, xAnchor 50 and pos 10, coordinateSystem 1 gives -(99*50/100) + 10 =
        // -39, and other systems give -50 + 1 + 10 = -39. The offset is clamped so it never moves
        // the box right, and an anchor of 0 or less returns pos unchanged.
        int realLoc = pos;
        if (xAnchor > 0) {
            if (coordinateSystem == 1) {
                realLoc = 0 - ((width - 1) * xAnchor / 100);
                if (realLoc > 0) realLoc = 0;
                realLoc += pos;
            } else {
                realLoc = 0 - (width * xAnchor / 100);
                if (++realLoc > 0) realLoc = 0;
                realLoc += pos;
            }
        }
        return realLoc;
    }

    /**
     * anchor handling
     */
    public int anchorY(int pos) {
        // Vertical counterpart of anchorX, using getHeight so text and index boxes anchor on their
        // computed height.
        int realLoc = pos;
        if (yAnchor > 0) {
            if (coordinateSystem == 1) {
                realLoc = 0 - (((getHeight() - 1) * yAnchor) / 100);
                if (realLoc > 0) realLoc = 0;
                realLoc += pos;
            } else {
                realLoc = 0 - ((getHeight() * yAnchor) / 100);
                if (++realLoc > 0) realLoc = 0;
                realLoc += pos;
            }
        }
        return realLoc;
    }

    /**
     * Returns true when more tokens are available in the string
     */
    public boolean hasMoreTokens() {
        // The skipped position is cached in newPosition for the next nextToken; with delimiters
        // returned as tokens it equals currentPosition.
        newPosition = skipDelimiters(currentPosition);
        return (newPosition < maxPosition);
    }

    /**
     * loads text if needed and processes text to return array of rows
     */
    public void init() {
        // Index boxes take everything from DocumentManager at paint time, so they load and wrap
        // nothing here.
        if (!isIndexBox) {
            String t = text;
            try {
                // If loading throws, text falls back to the value it had before the call, so text
                // given through setTextURL(url, text) still shows.
                if (url != null) //load data from server
                {
                    text = Context.getContext().load(url, textencoding);
                }
            } catch (IOException e) {
                text = t;
            } catch (SecurityException x) {
                text = t;
            } catch (Exception ex) {
            }

            // imageUrl has priority; when Context returns null for it, the box falls back to the
            // path image.
            if ((path != null) || (imageUrl != null)) {
                if (imageUrl != null) {
                    image = Context.getContext().getImage(imageUrl);
                    if (image == null) image = Context.getContext().getImage(path);
                } else {
                    image = Context.getContext().getImage(path);
                }
            }

            // A static image sets the box to its full size, and an animated strip sets width to
            // the strip width and height to one frame.
            if ((image != null) && (animationtype == -1)) {
                setWidth(image.getWidth());
                setHeight(image.getHeight());
            } else {
                if ((image != null) && (animationtype != -1)) {
                    setWidth(image.getWidth());
                    setHeight(frameheight);
                }
            }
            // Wrapping happens after the image sizing because initText uses width to decide where
            // rows break; text and url are then cleared so later calls do not reload or rewrap.
            if ((text != null) || (textBoxContent != null)) initText();
            text = null;
            url = null;
        }
    }

    /**
     * loads word by word, returns next word
     */
    public String nextToken() {
        // The position cached by hasMoreTokens is reused unless the delimiters changed; resetting
        // newPosition to -1 makes the next call rescan.
        currentPosition = ((newPosition >= 0) && !delimsChanged) ?
                newPosition : skipDelimiters(currentPosition);
        delimsChanged = false;
        newPosition = -1;
        // Running past the end throws, so callers loop on hasMoreTokens first, as initText does.
        if (currentPosition >= maxPosition) throw new NoSuchElementException();
        int start = currentPosition;
        currentPosition = scanToken(currentPosition);
        // With delimiters returned, "ab cd" yields "ab", " ", "cd", one delimiter character per
        // token.
        return str.substring(start, currentPosition);
    }

    /**
     * calcAnim
     */
    public int calcAnim(int[] animvalues) {
        // animvalues holds the type, the sequence step and the last frame index. The result is the
        // frame to show, and element 1 is set to -1 when the sequence must restart; this local
        // cframe hides the field of the same name.
        int cframe = 0;
        boolean clear = false;
        switch (animvalues[0]) {
            // Type 0 plays once and holds the last frame: with last frame 3, steps 0..3 show
            // frames 0..3 and every later step shows 3.
            case 0:
                if (animvalues[2] >= animvalues[1]) {
                    cframe = animvalues[1];
                } else {
                    cframe = animvalues[2];
                }
                break;
            // Type 10 repeats: once the step passes the last frame, frame 0 is shown and element 1
            // becomes -1 so paintImage restarts the sequence.
            case 10:
                if (animvalues[1] > animvalues[2]) {
                    clear = true;
                    animvalues[1] = 0;
                }
                cframe = animvalues[1];
                if (clear) animvalues[1] = -1;
                break;
            // Type 20 runs forward and then back: with last frame 3, steps 4, 5 and 6 give 3 + (3
            // - step), that is 2, 1 and 0, and reaching 0 restarts the sequence.
            case 20:
                if (animvalues[1] > animvalues[2]) {
                    cframe = animvalues[2] + (animvalues[2] - animvalues[1]);
                    if (cframe <= 0) {
                        clear = true;
                        animvalues[1] = 0;
                    }
                } else {
                    cframe = animvalues[1];
                }
                if (clear) animvalues[1] = -1;
                break;
            // Type 30 plays backward once: step s shows last - s, and after the last step cframe
            // stays at its initial 0, so frame 0 is held.
            case 30:
                if (animvalues[2] >= animvalues[1]) {
                    cframe = animvalues[2] - animvalues[1];
                }
                break;
            // Type 40 plays backward repeatedly: past the end the step is treated as 0, showing
            // the last frame, and element 1 becomes -1 to restart. Any other type shows frame 0.
            case 40:
                if (animvalues[1] > animvalues[2]) {
                    clear = true;
                    animvalues[1] = 0;
                }
                cframe = animvalues[2] - animvalues[1];
                if (clear) animvalues[1] = -1;
                break;
            default:
                break;
        }
        return cframe;
    }

    /**
     * Reused three-element argument for calcAnim: type, current step and last frame index.
     */
    public int[] animvals = null;
    public int[] splineanimvals = null;
    /**
     * Reset to -1 by resetAllFrames.
     */
    public long lastspline = -1;

    /**
     * paintImage
     */
    public void paintImage(Graphics g, boolean restartanim) {
        // A restart clears the timer and step so the animation plays again from its start.
        if (restartanim) {
            t = 0;
            animsequence = 0;
        }
        if (animationtype != -1) {
            // The first paint only starts the clock; the step advances on the first paint more
            // than delay milliseconds after the last change, so the real pace also depends on how
            // often paint is called.
            if (t == 0) {
                t = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - t) > delay) {
                t = System.currentTimeMillis();
                animsequence++;
            }
            if ((image != null) && (animationtype != -1)) {
                // The last frame index: an 80-pixel strip with frameheight 20 holds 4 frames, so
                // totalframes is 3.
                totalframes = (image.getHeight() / frameheight) - 1;
            }
            if (animvals == null) {
                animvals = new int[3];
            }
            animvals[0] = animationtype;
            animvals[1] = animsequence;
            animvals[2] = totalframes;
            cframe = calcAnim(animvals);
            // calcAnim signals a restart with -1, which is stored as step 0.
            animsequence = animvals[1];
            if (animsequence == -1) animsequence = 0;
        }
        // A group box keeps its animation state up to date but draws nothing itself.
        if (isgroup) {
            return;
        }

        if (pointTo) {
            paintPointer(g);
        }
        // A box with a line colour draws only the line instead of a shape or background; the
        // border, image and text parts below are still drawn.
        if (lineRGB >= 0) {
            g.setColor(lineRGB);
            g.drawLine(0, 0, (lineX2 - lineX1), (lineY2 - lineY1));
        } else {
            // A positive radius1 marks a circle (radius2 negative) or an ellipse (radius2
            // positive); it is filled only when not transparent and outlined only when borderColor
            // is non-negative.
            if (radius1 > 0) {
                g.setColor(color);
                if ((radius2 < 0) && (!transparent)) {
                    g.fillArc(0, 0, radius1, radius1, 0, 360);
                } else {
                    if ((radius2 > 0) && (!transparent)) {
                        g.fillArc(0, 0, radius1, radius2, 0, 360);
                    }
                }
                if ((borderColor >= 0) && (radius2 < 0)) {
                    g.setColor(borderColor);
                    g.drawArc(0, 0, radius1, radius1, 0, 360);
                } else {
                    if ((borderColor >= 0) && (radius2 >= 0)) {
                        g.setColor(borderColor);
                        g.drawArc(0, 0, radius1, radius2, 0, 360);
                    }
                }
            } else if ((!transparent) && (radius1 <= 0)) {
                g.setColor(color);
                if (roundCorner < 0) {
                    g.fillRect(0, 0, width, getHeight());
                } else {
                    g.fillRoundRect(0, 0, width, getHeight(), roundCorner, roundCorner);
                }
            }
        }
        // The rectangular border uses rounded corners when roundCorner is 0 or more, and is
        // skipped for circles, which drew their own outline above.
        if ((borderColor >= 0) && (radius1 <= 0)) {
            g.setColor(borderColor);
            if (roundCorner < 0) {
                g.drawRect(0, 0, width, getHeight());
            } else {
                g.drawRoundRect(0, 0, width, getHeight(), roundCorner, roundCorner);
            }
        }
        if ((image != null) && (animationtype == -1)) {
            g.drawImage(image, 0, 0, 0);
        }
        if ((image != null) && (animationtype != -1)) {
            // The clip shows one frame, and the strip is drawn shifted up by animy: frame 2 with
            // frameheight 20 draws the image at y -40.
            g.setClip(0, 0, image.getWidth(), frameheight);
            animy = cframe * frameheight;
            g.drawImage(image, 0, -animy, 0);
            // restore the clip to the whole canvas
            int i = 0 - g.getTranslateX();
            int i1 = 0 - g.getTranslateY();
            Context.getContext();
            int canvasWidth = Context.canvas.getCanvasWidth();
            Context.getContext();
            g.setClip(i, i1, canvasWidth, Context.canvas.getCanvasHeight());
        }
        if (rows != null) {
            paintText(g);
        }
        if (isIndexBox) {
            // Inside this block the local variables rows and height hide the fields of the same
            // name, which is why this.rows is written out below.
            TextStyle style = getTextStyle();
            g.setColor(getTextStyle().textcolor);
            g.setFont(getTextStyle().font);
            int h = 0;
            if (rows != null) h = getTextHeight();
            else h = height;


            // Visible row count is the box height divided by the leading: a 100-pixel box with
            // leading 20 shows 5 chapters.
            int rows = 0;
            if (this.rows != null) rows = getTextHeight() / getTextStyle().leading;
            else rows = height / getTextStyle().leading;
            int height = getTextStyle().leading;
            // The window is shifted so the selection stays visible: with 4 visible rows and
            // indexRow 6, firstRow becomes 3, and moving back to row 2 sets firstRow to 2. The
            // scroll bar is 3 pixels wide and the rows start 5 pixels to the right of it.
            if (scrollable) {
                if (getRows() < rows) rows = getRows();
                if (indexRow > firstRow + rows - 1) firstRow = indexRow - (rows - 1);
                if (indexRow < firstRow) firstRow = indexRow;
                TextStyle.paintScrollBar(g, 0, 0, 3, rows * height, getRows(), rows, firstRow, 0);
                for (int i = 0; i < rows; i++) {
                    row.removeAllElements();
                    // chapter_info keeps five entries per chapter: at chapter*5 the Integer flags
                    // read by isContinue and isExit, at +1 the row text, and at +3 and +4 image
                    // names, with +4 used for the selected row and +3 as the fallback.
                    row.addElement((String) DocumentManager.getDocumentManager().chapter_info.elementAt(((i + firstRow) * 5) + 1));
                    g.translate(5, 0);
                    Image img = null;
                    if (i == indexRow - firstRow)//selected
                    {
                        img = Context.getContext().getImage((String) DocumentManager.getDocumentManager().chapter_info.elementAt(((i + firstRow) * 5) + 4));
                    } else {
                        img = Context.getContext().getImage((String) DocumentManager.getDocumentManager().chapter_info.elementAt(((i + firstRow) * 5) + 3));
                    }
                    if (img == null) {
                        img = Context.getContext().getImage((String) DocumentManager.getDocumentManager().chapter_info.elementAt(((i + firstRow) * 5) + 3));
                    }
                    if (img != null) {
                        // The image is anchored at its bottom-left on the row's bottom edge, and
                        // the text is shifted right by the image width.
                        g.drawImage(img, 0, (height * i) + height, Graphics.BOTTOM | Graphics.LEFT);
                        g.translate(img.getWidth(), 0);
                        style.paintRow(g, this, height * i, row);
                        g.translate(-img.getWidth(), 0);
                    } else {
                        style.paintRow(g, this, height * i, row);
                    }
                    g.translate(-5, 0);
                }
            } else {
                // The non-scrollable list paints every chapter from the first, whether or not it
                // fits inside the box height.
                for (int i = 0; i < getRows(); i++) {
                    row.removeAllElements();
                    row.addElement((String) DocumentManager.getDocumentManager().chapter_info.elementAt((i * 5) + 1));
                    Image img = null;
                    if (i == indexRow)//selected
                    {
                        img = Context.getContext().getImage((String) DocumentManager.getDocumentManager().chapter_info.elementAt(((i + firstRow) * 5) + 4));
                    } else {
                        img = Context.getContext().getImage((String) DocumentManager.getDocumentManager().chapter_info.elementAt(((i + firstRow) * 5) + 3));
                    }
                    if (img == null) {
                        img = Context.getContext().getImage((String) DocumentManager.getDocumentManager().chapter_info.elementAt(((i + firstRow) * 5) + 3));
                    }
                    if (img != null) {
                        g.drawImage(img, 0, (height * i) + height, Graphics.BOTTOM | Graphics.LEFT);
                        g.translate(img.getWidth(), 0);
                        style.paintRow(g, this, height * i, row);
                        g.translate(-img.getWidth(), 0);
                    } else {
                        style.paintRow(g, this, height * i, row);
                    }
                }
            }

            // The selector is a line along the bottom pixel of the selected row, measured from
            // firstRow when scrolling.
            if (selector) {
                if (scrollable) {
                    g.drawLine(5, height * (indexRow + 1 - firstRow) - 1, width, height * ((indexRow + 1) - firstRow) - 1);
                } else {
                    g.drawLine(0, height * (indexRow + 1) - 1, width, height * (indexRow + 1) - 1);
                }
            }

        }
    }


    /**
     * Rows times leading plus padding on both sides: 3 rows with leading 14 and padding 2 give 46.
     * A box with no rows gives 0.
     */
    int getTextHeight() {
        if ((rows != null) && (rows.size() > 0)) {
            int h = rows.size() * getTextStyle().leading;
            return h + padding * 2;
        }
        return 0;
    }

    /**
     * Static tokens compared against words and delimiter tokens during wrapping.
     */
    static String space = " ";
    static String enter = "\n";
    /**
     * Static scratch widths, shared by every box during wrapping.
     */
    static int spacelen = 0;
    static int wordlen = 0;
    int extrawidth = 0;

    /**
     * Builds rows, a Vector of Vectors of word strings, using the pixel width inside the padding.
     * It wraps textBoxContent words when text is null, and otherwise the tokenized text.
     */
    private void initText() {
        int rowwidth = 0;
        int crowwidth = 0;
        int wordwidth = 0;
        int extrawidth = 0;
        int cutindex = 0;
        int charpxl = 0;

        if (rows == null) {
            rows = new Vector();
        }
        if (text == null) {
            if ((textBoxContent != null) && (textBoxContent.size() != 0)) {
                String word = null;
                int currentRow = 0;
                TextStyle s = getTextStyle();
                spacelen = s.stringWidth(space);
                int paddingWidth = width - 2 * padding;

                Vector r = new Vector();
                for (int i = 0; i < textBoxContent.size(); i++) {
                    word = (String) textBoxContent.elementAt(i);
                    boolean charstoadd = true;
                    while (charstoadd) {
                        charstoadd = false;
                        // currentRow counts pixels here: a space width is added before every word
                        // except the first on a row.
                        if (currentRow > 0) {
                            currentRow += spacelen;
                        }
                        wordlen = s.stringWidth(word);
                        currentRow += wordlen;
                        // A "\n" word closes the current row, even an empty one, so consecutive
                        // breaks give blank rows.
                        if (word.equals(enter)) {
                            currentRow = 0;
                            rows.addElement(r);
                            r = new Vector();
                        } else {
                            if (currentRow < paddingWidth) {
                                r.addElement(word);
                            } else {
                                // In wrap mode 0 an overlong word is cut using its average
                                // character width. crowwidth is never updated, so the whole inner
                                // width is used: with 100 pixels inner width and a 10-letter word
                                // 150 pixels wide, charpxl is 15 and the first 6 letters end the
                                // row, while the rest loops again on a fresh row.
                                if (s.wrapmode == 0) {
                                    extrawidth = paddingWidth - crowwidth;
                                    charpxl = s.stringWidth(word) / word.length();
                                    cutindex = extrawidth / charpxl;
                                    if (cutindex < word.length()) {
                                        r.addElement(word.substring(0, cutindex));
                                        rows.addElement(r);
                                        r = new Vector();
                                        word = word.substring(cutindex);
                                        currentRow = 0;
                                        charstoadd = true;
                                    } else {
                                        currentRow = wordlen;
                                        rows.addElement(r);
                                        r = new Vector();
                                        r.addElement(word);
                                    }
                                } else {
                                    currentRow = wordlen;
                                    rows.addElement(r);
                                    r = new Vector();
                                    r.addElement(word);
                                }
                            }
                        }
                    }
                }
                // The last row is added even when it is empty.
                rows.addElement(r);
            }
        } else {
            if (text == null) return;
            TextStyle s = getTextStyle();
            Font f = s.font;
            // Delimiters come back as tokens so that "\n" can force a break; the other whitespace
            // tokens are dropped, since every added word already gets a trailing space in
            // currentRow.
            stringTokenizer(text, true);
            Vector r = new Vector();
            String currentRow = "";
            String word = "";
            rowwidth = 0;
            crowwidth = 0;
            wordwidth = 0;
            extrawidth = 0;
            cutindex = 0;
            charpxl = 0;
            int paddingWidth = width - 2 * padding;
            while (hasMoreTokens()) {
                word = nextToken();
                for (boolean wrapok = false; !wrapok; ) {
                    if (word.equals(space) || word.equals("\t") || word.equals("\n") || word.equals("\r") || word.equals("\f")) {
                        // A line break closes the row and starts a new one holding the "\n" itself
                        // as its first element.
                        if (word.equals(enter)) {
                            currentRow = word;
                            rows.addElement(r);
                            r = new Vector();
                            r.addElement(word);
                        }
                        wrapok = true;
                    } else {
                        // Here currentRow is the row's text including trailing spaces, and the
                        // width of that text plus the new word must stay under the inner width.
                        if (s.stringWidth(currentRow + word) < (paddingWidth)) {
                            currentRow = currentRow + word + space;
                            r.addElement(word);
                            wrapok = true;
                        } else {
                            if (s.wrapmode == 0) {
                                extrawidth = paddingWidth - crowwidth;
                                charpxl = s.stringWidth(word) / word.length();
                                cutindex = extrawidth / charpxl;
                                // Unlike the word path, a cut index of 0 is refused, so a word
                                // that cannot be split moves whole to a new row.
                                if ((cutindex > 0) && (cutindex < word.length())) {
                                    r.addElement(word.substring(0, cutindex));
                                    rows.addElement(r);
                                    r = new Vector();
                                    word = word.substring(cutindex);
                                    wrapok = false;
                                    currentRow = "";
                                } else {
                                    currentRow = word + space;
                                    rows.addElement(r);
                                    r = new Vector();
                                    r.addElement(word);
                                    wrapok = true;
                                }
                            } else {
                                currentRow = word + space;
                                rows.addElement(r);
                                r = new Vector();
                                r.addElement(word);
                                wrapok = true;
                            }
                        }
                    }
                }
            }
            // Only a non-empty last row is added, so text ending in a break adds no blank row of
            // its own; the "\n" row added at the break remains.
            if (r.size() > 0) {
                rows.addElement(r);
            }
        }
        textinitdone = true;
    }

    /**
     * paint pointer following selected box
     */
    private void paintPointer(Graphics g) {
        // With a target box set, the pointer aims at that box's centre, taken relative to this
        // box's position.
        if (point != null) {
            xp = point.xPos + (point.width / 2) - xPos;
            yp = point.yPos + (point.getHeight() / 2) - yPos;
        }
        // In coordinateSystem 0 the 10-pixel circle and the line from the box centre are drawn at
        // offsets from this box's position. Other systems subtract the current translation so xp
        // and yp act as screen positions.
        if (coordinateSystem == 0) {
            g.setColor(0x00000000);
            g.drawArc((xp - xPos) - 5, (yp - yPos) - 5, 10, 10, 0, 360);
            g.setStrokeStyle(Graphics.SOLID);
            g.drawLine(width / 2, getHeight() / 2, xp - xPos, yp - yPos);
        } else {
            g.setColor(0x00000000);
            g.drawArc((xp - 5) - g.getTranslateX(), (yp - 5) - g.getTranslateY(), 10, 10, 0, 360);
            g.setStrokeStyle(Graphics.SOLID);
            g.drawLine(width / 2, getHeight() / 2, xp - g.getTranslateX(), yp - g.getTranslateY());
        }
    }

    /**
     * paint text content
     */
    private void paintText(Graphics g) {
        // Rows are built lazily if init has not wrapped them yet. Any exception ends painting of
        // the remaining rows without being reported.
        try {
            if (!textinitdone) initText();
            TextStyle style = getTextStyle();
            g.setColor(getTextStyle().textcolor);
            g.setFont(getTextStyle().font);
            int row = 0;
            int height = getTextStyle().leading;
            // Rows start inside the padding, and each is placed leading * i pixels below the
            // first.
            g.translate(padding, padding);
            for (int i = 0; i < getRows(); i++) {
                Vector r = (Vector) rows.elementAt(i);
                style.paintRow(g, this, height * i, r);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the index of the first delimiter character at or after
     * startPos, or maxPosition if there is none. If retDelims is true and
     * startPos itself is a delimiter, the index after it is returned.
     */
    private int scanToken(int startPos) {
        // The check against maxDelimChar skips the indexOf lookup for characters that cannot be
        // delimiters.
        int position = startPos;
        while (position < maxPosition) {
            char m = str.charAt(position);
            if ((m <= maxDelimChar) && (delimiters.indexOf(m) >= 0)) {
                break;
            }
            position++;
        }
        // When the token would be empty because it starts on a delimiter, that single character
        // becomes the token.
        if (retDelims && (startPos == position)) {
            char m = str.charAt(position);
            if ((m <= maxDelimChar) && (delimiters.indexOf(m) >= 0)) {
                position++;
            }
        }
        return position;
    }

    /**
     * Skips delimiters starting from the specified position. If retDelims
     * is false, returns the index of the first non-delimiter character at or
     * after startPos. If retDelims is true, startPos is returned.
     */
    private int skipDelimiters(int startPos) {
        int position = startPos;
        if (delimiters == null) {
            throw new java.lang.NullPointerException();
        }
        // With delimiters returned as tokens nothing is skipped, and the loop does not run.
        while (!retDelims && (position < maxPosition)) {
            char m = str.charAt(position);
            if ((m > maxDelimChar) || (delimiters.indexOf(m) < 0)) {
                break;
            }
            position++;
        }
        return position;
    }

    /**
     * Prepares tokenizing of the specified string, using the static
     * delimiters.
     * <p>
     * If the returnDelims flag is true, then the delimiter
     * characters are also returned as tokens. Each delimiter is returned
     * as a string of length one. If the flag is false, the delimiter characters
     * are skipped and only serve as separators between tokens.
     */
    private void stringTokenizer(String str, boolean returnDelims) {
        // The cursor resets and the cache is cleared, so tokenizing always restarts from the
        // beginning of str.
        currentPosition = 0;
        newPosition = -1;
        this.str = str;
        maxPosition = str.length();
        retDelims = returnDelims;
        // maxDelimChar is recomputed only after a change, and the delimiters are static, so the
        // result is shared by all boxes.
        if (delimsChanged) {
            if (delimiters == null) {
                maxDelimChar = 0;
                return;
            }
            char m = 0;
            for (int i = 0; i < delimiters.length(); i++) {
                char c = delimiters.charAt(i);
                if (m < c) {
                    m = c;
                }
            }
            maxDelimChar = m;
            delimsChanged = false;
        }
    }

    /**
     * Reads the chapters entry at the selected row as an Integer.
     */
    int getSelectedPage() {
        return ((Integer) DocumentManager.getDocumentManager().chapters.elementAt(indexRow)).intValue();
    }

    /**
     * Event 6 moves the selection forward and event 7 moves it back, wrapping at both ends: with 5
     * chapters, row 4 goes to 0 and row 0 goes to 4. Other events are ignored.
     */
    void interactionEvent(int event) {
        switch (event) {
            case 6:
                indexRow++;
                if (indexRow >= DocumentManager.getDocumentManager().chapters.size()) indexRow = 0;
                break;
            case 7:
                indexRow--;
                if (indexRow < 0) indexRow = DocumentManager.getDocumentManager().chapters.size() - 1;
                break;
            default:
                break;
        }
    }

    /**
     * True when bit value 2 is set in the flags Integer of the selected chapter, stored at
     * indexRow*5 in chapter_info.
     */
    boolean isContinue() {
        Integer i = (Integer) DocumentManager.getDocumentManager().chapter_info.elementAt(indexRow * 5);
        return ((i.intValue() & 2) == 2);
    }

    /**
     * True when bit value 4 is set in the same flags Integer that isContinue reads.
     */
    boolean isExit() {
        Integer i = (Integer) DocumentManager.getDocumentManager().chapter_info.elementAt(indexRow * 5);
        return ((i.intValue() & 4) == 4);
    }

}
