/*
 * Holds one in-memory document (top-level pages, named screen pages, an index page and an error
 * page) and parses it from a tagged binary stream. initSplashAndEncoding reads the header records
 * for encoding and per-language splash settings. init then calls loadDocument and readMaxdox,
 * which walk the top-level tags and hand each body to a createX helper. Those helpers share static
 * cursors (initindex, readerint, readerstring, intloops), so only one parse may run at a time. A
 * page stack attaches nested pages, boxes, actions and softkeys to the page that opened them. At
 * run time interactionEvent and gotoPage move between pages, the getters resolve labels and
 * actions, and pagePaint draws the current page, sliding it in during a transition.
 */
package com.galdador.j2me.media.document;

import com.galdador.j2me.media.Context;
import com.galdador.j2me.media.MediaCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import x.Reader;

/**
 *  Singleton class, holds document. Provides document services
 *  like creating, updating and retelling document events to the views
 */
public class DocumentManager {

    private Canvas canvas = null;
    private boolean docloadsucceeded = false;

    /**
     * Progress style set through setGauge; init and loadDocument call setMaxValue and setValue on
     * it before any null check, so setGauge must run before either of them.
     */
    private TextStyle gauge = null;
    /**
     * Cast from the MIDlet passed to the constructor; the index "ok" event calls
     * commandAction(null, null) on it when the index box selects exit.
     */
    private Reader midlet = null;


    /**
     * True while no page slide is running; setForward and setBackward clear it, and
     * horizontallScroll sets it again once the slide has crossed the canvas width.
     */
    private boolean flipped = true;

    /**
     * When true, getCurrentPage, getAction and both label getters answer from the index page
     * instead of the page list.
     */
    private boolean indexState = false;
    /**
     * Passed to Page.paint as its repaint-everything argument; every page change, callout move and
     * index exit sets it to true.
     */
    public boolean paintall = false;

    /**
     * Lets pagePaint resolve the screen page once, before the first paint.
     */
    public boolean screenpageinit = false;

    /**
     * Zero-based index into pages; getPageNumber reports it plus one.
     */
    private int currentPage = 0;
    /**
     * Transition value taken from a page on a page change; -1 means none, and paintPage only
     * slides when it is above -1.
     */
    private int currentTransition = -1;
    /**
     * 1 makes the next page slide in from the right, -1 from the left.
     */
    private int direction = 1;
    /**
     * Pixels the incoming page has moved so far; horizontallScroll adds 8 per paint.
     */
    private int framePosition = 0;
    private int lastPage = -1;

    /**
     * Singleton instance; the constructor stores itself here and getDocumentManager creates it on
     * first use.
     */
    private static DocumentManager documentManager = null;
    /**
     * True when the document bytes came from the binary URL (download or record store); readMaxdox
     * then fetches them again instead of using its argument.
     */
    private static boolean binaryBytes = false;

    /**
     * One Integer per bookmark, holding the size of pages when that bookmark was added, which is
     * the index its first page will get.
     */
    public Vector chapters = new Vector();
    /**
     * Five entries per bookmark in a fixed order: app index, title, description, icon url and
     * selected icon url.
     */
    public Vector chapter_info = new Vector();

    /**
     * Top-level pages in stream order; nested pages go to their parent page instead.
     */
    public Vector pages = new Vector();

    boolean transitionUsed = false;

    private Graphics
        currentG = null,
        g1 = null,
        g2 = null;

    /**
     * Named screen pages keyed by Page.pagename; null until addScreenPage or resetDocument runs,
     * and setScreenPage(String) does nothing while it is null.
     */
    private Hashtable screenpages = null;

    private Image
        currentImage = null,
        image1 = null,
        image2 = null;

    /**
     * The page last given to setScreenPage(Page), which is either the unnamed screen page from the
     * stream or a page's own screen page.
     */
    public Page defaultScreenPage = null;
    public Page indexPage = null;
    public Page screenPage = null;
    public Page errorPage = null;

    /**
     * Encoding name from the header's tag 14 record, decoded as US-ASCII.
     */
    public static String encoding = null;

    /**
     *  Constructor for the DocumentManager singleton object
     */
    private DocumentManager(Canvas c, MIDlet m) {
        // Throws ClassCastException unless the MIDlet is a Reader; storing this in the static
        // makes it the instance later calls to getDocumentManager return.
        midlet = (Reader) m;
        canvas = c;
        documentManager = this;
    }


    /**
     * Swaps in empty collections but keeps currentPage and the index, screen, default screen and
     * error pages as they are.
     */
    public void resetDocument(){
        chapters = new Vector();
        chapter_info = new Vector();
        pages = new Vector();
        screenpages = new Hashtable();
    }

    /**
     *  Gets the documentManager attribute of the DocumentManager class
     *
     *@return    The documentManager value
     */
    public static DocumentManager getDocumentManager() {
        // Builds the instance from the canvas and MIDlet held by Context.
        if (documentManager == null) {
            new DocumentManager(Context.getContext().canvas, Context.getContext().midlet);
        }
        return documentManager;
    }


    /**
     * Returns the action for an event code. In index mode only the index page is asked. Otherwise
     * the screen page is asked first and the current page is the fallback, so a screen page can
     * override a page's key. Example: if the screen page maps code 5 and the current page maps it
     * too, the screen page's vector wins. The result is null when nothing maps the code.
     */
    public Vector getAction(int act) {
        Vector action;
        if (isIndex()) {
            action = getIndexPage().getAction(act);
            if (action == null) {
                return null;
            }
        }
        else {
            action = null;
            if (getScreenPage() != null) {
                action = getScreenPage().getAction(act);
            }
            if (action == null) {
                action = getCurrentPage().getAction(act);
            }
        }
        return action;
    }


    /**
     *  Gets the currentPage attribute of the DocumentManager object
     *
     *@return    The currentPage value
     */
    public Page getCurrentPage() {

        // An error page takes over only while Context's errorPage flag is set; once the flag is
        // found clear, the page is dropped and is not shown again.
        if (errorPage != null) {
            if (Context.getContext().errorPage) {
                return errorPage;
            }
            errorPage = null;
        }

        if (indexState) {
            return getIndexPage();
        }
        // Returns null for an empty document; callers such as getLeftLabel, getRightLabel and
        // pagePaint dereference the result directly.
        if (pages.size() == 0) {
            return null;
        }
        // Relies on currentPage being within pages; nextPage, previousPage and gotoPage keep it
        // there.
        return (Page) pages.elementAt(currentPage);
    }


    /**
     *  Sets the gauge attribute of the DocumentManager object
     *
     *@param  g  The new gauge value
     */
    public void setGauge(TextStyle g) {
        gauge = g;
    }


    public boolean isIndex() {
        return indexState;
    }


    /**
     *  Gets the leftLabel attribute of the DocumentManager object
     *
     *@return    The leftLabel value
     */
    public String getLeftLabel() {
        // Resolves the left softkey label with the same precedence as getAction: screen page
        // first, current page as fallback, index page alone in index mode.
        String lbl = null;
        if (!isIndex()) {
            if (getScreenPage() != null) {
                lbl = getScreenPage().getLeftLabel();
            }
            if (lbl != null) {
                return lbl;
            }
            return getCurrentPage().getLeftLabel();
        }
        lbl = getIndexPage().getLeftLabel();
        return lbl;
    }


    /**
     *  Gets the nextPage attribute of the DocumentManager object
     *
     *@return    The nextPage value
     */
    public Page getNextPage() {
        // Looks ahead without moving currentPage, but sets paintall as a side effect.
        if (pages.size() == 0) {
            return null;
        }
        // Example: with 3 pages and currentPage 2, 3 <= 3, so there is no next page.
        if (pages.size() <= currentPage + 1) {
            return null;
        }
        paintall = true;

        return (Page) pages.elementAt(currentPage + 1);
    }


    /**
     *  Gets the pageNumber attribute of the DocumentManager object
     *
     *@return    The pageNumber value
     */
    public int getPageNumber() {
        return currentPage + 1;
    }


    /**
     *  Gets the pages attribute of the DocumentManager object
     *
     *@return    The pages value
     */
    public int getPages() {
        return pages.size();
    }


    /**
     *  Gets the previousPage attribute of the DocumentManager object
     *
     *@return    The previousPage value
     */
    public Page getPreviousPage() {
        if (pages.size() == 0) {
            return null;
        }
        // On the first page there is no previous page; otherwise this looks back one page without
        // moving, and sets paintall like getNextPage does.
        if (currentPage == 0) {
            return null;
        }
        paintall = true;

        return (Page) pages.elementAt(currentPage - 1);
    }


    /**
     *  Gets the rightLabel attribute of the DocumentManager object
     *
     *@return    The rightLabel value
     */
    public String getRightLabel() {
        // Mirrors getLeftLabel for the right softkey.
        String lbl = null;
        if (!isIndex()) {
            if (getScreenPage() != null) {
                lbl = getScreenPage().getRightLabel();
            }
            if (lbl != null) {
                return lbl;
            }
            return getCurrentPage().getRightLabel();
        }
        lbl = getIndexPage().getRightLabel();
        return lbl;
    }


    /**
     *  Gets the screenHeight attribute of the DocumentManager object
     *
     *@return    The screenHeight value
     */
    public int getScreenHeight() {
        // Size comes from Context's canvas on every call, so it tracks the canvas at paint time.
        return Context.getContext().canvas.getCanvasHeight();
    }


    /**
     * Picks a named screen page. A null name clears the screen page, and an unknown name also
     * leaves it null, since Hashtable.get returns null for a missing key.
     */
    public void setScreenPage(String pagename) {
        if (screenpages == null) {
            return;
        }
        if (pagename == null) {
            screenPage = null;
        }
        else {
            screenPage = (Page) screenpages.get(pagename);
        }

        if (screenPage != null) {
            // Flags the screen page so its animation starts over on its next paint.
            screenPage.restartanim = true;
        }

    }


    /**
     *  Sets the screenPage attribute of the DocumentManager object
     *
     *@param  p  The new screenPage value
     */
    public void setScreenPage(Page p) {
        // Sets both the default and the current screen page; p must be non-null because its
        // restartanim flag is set straight away.
        defaultScreenPage = p;
        screenPage = p;
        screenPage.restartanim = true;
    }


    /**
     *  Gets the screenPage attribute of the DocumentManager object
     *
     *@return    The screenPage value
     */
    public Page getScreenPage() {
        // In index mode the screen page is first refreshed from the index page on every call.
        if (isIndex()) {
            checkScreenPageDef();
            return screenPage;
        }
        return screenPage;
    }


    /**
     *  Gets the screenWidth attribute of the DocumentManager object
     *
     *@return    The screenWidth value
     */
    public int getScreenWidth() {
        return Context.getContext().canvas.getCanvasWidth();
    }


    public boolean hasNext() {
        // Example: with 4 pages, currentPage 2 has a next page and currentPage 3 does not.
        if (currentPage < pages.size() - 1) {
            return true;
        }
        return false;
    }


    public boolean hasPrevious() {
        if (currentPage > 0) {
            return true;
        }
        return false;
    }


    /**
     *  Loads the document, then loads the images and initialises the pages
     *  while advancing the gauge.
     */
    public void init(byte[] bytedoc) {
        // The gauge is set to 0, then 5 and up to 20 while parsing, then up to 100 as images and
        // pages load.
        gauge.setMaxValue(100);

        // Walks pages in step with i.
        int kk = 0;
        loadDocument(bytedoc);
        // Read after loadDocument because parsing registers each image url through
        // Context.addImage.
        int imagecount = Context.getContext().imagePool.size();
        int imagesloaded = 0;
        int pagecount = pages.size();
        Context.getContext().files = null;
        for (imagesloaded = 0; imagesloaded < imagecount; imagesloaded++) {
            // Called once for each pooled image counted above.
            Context.getContext().load();
            if (gauge != null) {
                // Images and pages share the last 80 points. Example: with 4 images and 6 pages,
                // the first image gives 20 + 80*1/10 = 28, and the last page gives 20 + 80*10/10 =
                // 100.
                gauge.setValue(20 + (80 * (imagesloaded + 1)) / (imagecount + pagecount));
            }
        }

        // The index page is initialised before the page list, and screen pages last.
        if (indexPage != null) {
            indexPage.init();
        }

        int i = 0;
        for (i = 0; i < pagecount; i++) {
            Page p = (Page) pages.elementAt(kk);
            p.init();
            if (gauge != null) {
                gauge.setValue(20 + (80 * (imagecount + i + 1)) / (imagecount + pagecount));
            }
            kk++;
        }

        initScreenPages();

    }


    /**
     * Returns true when the event was handled. While an error page is showing, any event dismisses
     * it and nothing else happens. If an error page is set but Context's flag is clear, the event
     * is handled as usual.
     */
    public boolean interactionEvent(int ev) {

        if (errorPage != null) {
            if (Context.getContext().errorPage) {
                errorPage = null;
                return true;
            }
        }

        switch (ev) {
            case 1: // next page
                // The forward slide takes its transition from the page being left, read before
                // nextPage moves on; the backward case reads it after moving, from the page
                // arrived at.
                setForward();
                // run transition animation
                currentTransition = getCurrentPage().transition;
                nextPage();
                // The new page may name its own screen page, so that page is resolved before
                // painting.
                checkScreenPageDef();
                getCurrentPage().restartanim = true;
                // A running video is stopped so the new page can paint, since pagePaint paints
                // nothing while a video plays.
                if (Context.getContext().videoplaying) {
                    Context.getContext().stop();
                }
                paintall = true;
                return true;
            case 2: // previous page
                setBackward();
                previousPage();
                currentTransition = getCurrentPage().transition;
                checkScreenPageDef();
                getCurrentPage().restartanim = true;
                if (Context.getContext().videoplaying) {
                    Context.getContext().stop();
                }

                paintall = true;
                return true;
            case 3: // next callout
                // A break leads to the final return true, so callout events count as handled even
                // on pages without callouts.
                if (!getCurrentPage().hasCallouts()) {
                    break;
                }
                // The first press moves to the next callout and then shows it; later presses only
                // move the highlight and force a full repaint.
                if (!getCurrentPage().calloutVisible) {
                    getCurrentPage().nextCallout();
                    getCurrentPage().showCallout(true);
                }
                else {
                    getCurrentPage().nextCallout();
                    paintall = true;
                }
                return true;
            case 4: // previous callout
                if (!getCurrentPage().hasCallouts()) {
                    break;
                }

                if (!getCurrentPage().calloutVisible) {
                    getCurrentPage().previousCallout();
                    getCurrentPage().showCallout(true);
                }
                else {
                    // move highligt in boxlist
                    getCurrentPage().previousCallout();
                    paintall = true;
                }
                return true;

            case 9: // highlight
                if (!getCurrentPage().hasCallouts()) {
                    break;
                }
                getCurrentPage().showCallout(true);
                return true;

            case 10: // lowlight
                if (!getCurrentPage().hasCallouts()) {
                    break;
                }
                getCurrentPage().showCallout(false);
                return true;
            // Toggle: shows the next callout if none is visible, otherwise hides the visible one.
            case 11: // toggle callout
                if (!getCurrentPage().hasCallouts()) {
                    break;
                }
                if (!getCurrentPage().calloutVisible) {
                    getCurrentPage().nextCallout();
                    getCurrentPage().showCallout(true);
                }
                else {
                    getCurrentPage().showCallout(false);
                }

                return true;


            // Left and right are forwarded with their event codes to the current page's index box,
            // which in index mode is the index page's box.
            case 6: // index left
                if (getCurrentPage() != null) {
                    if (getCurrentPage().indexBox != null) {
                        getCurrentPage().indexBox.interactionEvent(ev);
                    }
                }

                return true;


            case 7: // index right
                if (getCurrentPage() != null) {
                    if (getCurrentPage().indexBox != null) {
                        getCurrentPage().indexBox.interactionEvent(ev);
                    }
                }

                return true;

            case 8: // ok

                // exit, continue or jump to the page selected in the index box
                if (getIndexPage().indexBox.isExit()) {
                    // After commandAction returns, control falls through to close the index just
                    // like a page jump.
                    midlet.commandAction(null, null);
                }
                else if (getIndexPage().indexBox.isContinue()) {
                    showIndex(false);
                    checkScreenPageDef();
                    paintall = true;
                    return true;
                }
                else {
                    // The index box's selected page becomes the current page directly, without the
                    // slide that gotoPage would set up.
                    currentPage = getIndexPage().indexBox.getSelectedPage();
                }
                showIndex(false);
                checkScreenPageDef();
                paintall = true;
                return true;

            // Unknown event codes are left to the caller.
            default:
                return false;
        }
        return true;
    }

    /**
     * Reads the header records before the document body: tag 14 holds the encoding name and tag 13
     * holds splash strings and colours for each language. The source is the binary URL when
     * Context names one; otherwise it is the bytes argument, or the bundled /document resource
     * when that is null. If a binary URL is set but nothing can be fetched or stored, bytes
     * becomes null and the bundled resource is read, not the argument.
     */
    public void initSplashAndEncoding(byte[]bytes){
        String loc = Context.getContext().getLanguage();

        Context.resetDefaultSpash();
        MediaCanvas.resetUI();
        //startup load default
        String binURL = Context.getBinaryURL();
        InputStream is = null;
        DataInputStream dis = null;

        // Reset before the download so the flag only reports a fetch from this call.
        binaryBytes = false;
        if(binURL!=null ){
            bytes = downloadBinaryBytes(binURL);
            if(bytes!=null)
                binaryBytes = true;
        }

        // Any exception ends header parsing silently; the Context fields set so far keep their
        // values.
        try{
            if(bytes!=null){
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                dis = new DataInputStream(bis);
            }
            else{
                is = this.getClass().getResourceAsStream( "/document" );
                dis = new DataInputStream(is);
            }

            int tag = 0;
            // Each header record is an unsigned tag byte followed by a big-endian 4-byte length
            // from DataInputStream.readInt.
            tag = dis.readUnsignedByte();
            int length = 0;
            length= dis.readInt();

            if(tag== 14){ // encoding
                byte[] encodingbytes = new byte[length];
                dis.readFully(encodingbytes,0,length);
                encoding = new String( encodingbytes,"us-ascii" );
            }

            tag = dis.readUnsignedByte();
            length= dis.readInt();

            // initindex is the shared cursor used by binreadInt and binreadString; it indexes into
            // the init array here and is reset to 0 before returning, so later parses start clean.
            initindex = 0;
            int placeholder = 0;
            int langlen = 0;
            int beginning = 0;
            int arraylen = 0;
            int byt;
            int tmpi = 0;
            Hashtable langs = new Hashtable();
            String lang = null;

            // The splash block is a run of language entries. Each entry is a 4-byte length
            // followed by that many bytes, which begin with a one-byte item tag and the language
            // name. The first pass only records where each entry's body starts. Example: an entry
            // at 0 with length 20 stores offset 4 under its name, and the next entry starts at 24.
            if (tag == 13){ // splash settings per language
                byte[] init= new byte[length];
                dis.readFully(init,0,length);
                // The whole block is in memory now, so the stream can be closed; the finally block
                // closes it again, which DataInputStream allows.
                dis.close();

                while( initindex < length ){
                    intloops = 1;
                    binreadInt( init, 0, length );
                    langlen = readerint[0];

                    placeholder = initindex;
                    initindex++;
                    lang = binreadString( init, 0, length );
                    langs.put(lang,new Integer(placeholder));

                    // Skip to the next language
                    initindex = placeholder + langlen;
                }


                // Prefers the device language, then "def"; with neither, the defaults set by
                // Context.resetDefaultSpash stay in place.
                if(langs.containsKey(loc)){
                    // LOAD LANGUAGE
                    tmpi = ((Integer)langs.get(loc)).intValue();
                }
                else if(!langs.containsKey("def")){
                    // Reset here because this return skips the reset at the end of the method,
                    // though the finally block still closes the stream.
                    initindex = 0;
                    return;
                }
                else{
                    // pick default language
                    tmpi = ((Integer)langs.get("def")).intValue();
                }

                // Steps back over the length field so it can be read again; beginning then marks
                // the first item byte, and arraylen is that entry's byte count.
                initindex = tmpi - 4;
                intloops = 1;
                binreadInt( init, 0, length );
                beginning = initindex;

                arraylen = readerint[0];
                // Loops until the bytes consumed since beginning reach the entry length; each item
                // is a tag byte followed by a string or one int.
                for( placeholder = 0; placeholder < arraylen; placeholder = initindex - beginning ){
                    byt = init[initindex++];
                    switch( byt ){
                        case 1: // language
                            // The leading language item is read again only to move the cursor past
                            // it.
                            lang = binreadString( init, 0, length );
                            break;

                        case 2: // splash text
                            lang = binreadString( init, 0, length );
                            Context.splashtext = lang;
                            break;

                        case 3: // splash image
                            lang = binreadString( init, 0, length );
                            Context.splashimage = lang;
                            break;

                        case 4: // open text
                            lang = binreadString( init, 0, length );
                            Context.opentext = lang;
                            break;

                        case 5: // wait text
                            lang = binreadString( init, 0, length );
                            Context.waittext = lang;
                            break;

                        case 6: // cache text
                            lang = binreadString( init, 0, length );
                            Context.cachetext = lang;
                            break;

                        case 7: // cache loading text
                            lang = binreadString( init, 0, length );
                            Context.loadingcachetext = lang;
                            break;

                        case 8: // splash background color
                            intloops = 1;
                            binreadInt( init, 0, length );
                            Context.splashbackgroundcolor = readerint[0];
                            break;

                        case 9: // splash text color
                            intloops = 1;
                            binreadInt( init, 0, length );
                            Context.splashtextcolor = readerint[0];
                            break;
                    }
                }
            }
        }
         catch(Exception e){
        }
        finally{
            try{
                if(dis!=null)
                    dis.close();
            }
            catch(Exception ioe){
            }
        }
        initindex = 0;
    }

    private static byte[] downloadbytes = null;

    /**
     * Fetches the document from the binary URL and keeps a copy in the mxx_binary record store; if
     * the fetch fails, the stored copy is read instead. Returns null when neither works. Sets
     * binaryBytes to true only for a successful download.
     */
    private static byte[] downloadBinaryBytes(String binURL){
        // First download file, then save it to the record store.
        // If the download fails, the stored copy is used.
        byte[] bytes = null;
        binaryBytes = false;
        try{
            if (!binURL.toLowerCase().startsWith("http:")) {
                binURL = Context.getRefURL() + binURL;
            }

            if (!binURL.toLowerCase().startsWith("http:")) {
                binURL = "http://" + binURL;
            }

            HttpConnection hc = (HttpConnection) Connector.open(binURL);

            hc.setRequestMethod(HttpConnection.GET);
            InputStream is = hc.openInputStream();
            bytes = Context.loadBytes(is);
            is.close();
            hc.close();
            // Set as soon as the download finishes, so a later record store failure does not
            // trigger the fallback below.
            binaryBytes = true;

            // Any existing store is deleted before it is created again, so the new store holds
            // only the latest download, and a fresh MIDP store gives its first record id 1.
            RecordStore rs = RecordStore.openRecordStore("mxx_binary", false );
            if(rs != null){
                rs.closeRecordStore();
                RecordStore.deleteRecordStore("mxx_binary");
            }

            rs = RecordStore.openRecordStore("mxx_binary", true );
            // debugInfo gathers trace text for each record store step.
            com.galdador.j2me.media.MediaCanvas.debugInfo= com.galdador.j2me.media.MediaCanvas.debugInfo+"RS Opened";
            if(rs != null){
                rs.addRecord(bytes,0,bytes.length);
                rs.closeRecordStore();
                com.galdador.j2me.media.MediaCanvas.debugInfo= com.galdador.j2me.media.MediaCanvas.debugInfo+"rs closed len:"+bytes.length;
            }
        }
        catch(Exception e){
            com.galdador.j2me.media.MediaCanvas.debugInfo= com.galdador.j2me.media.MediaCanvas.debugInfo+"Dowload or Record crea failed";
        }

        // Fallback: reads record 1, the single record written above, when the download did not
        // finish.
        if(!binaryBytes){
            try{
                RecordStore rs = RecordStore.openRecordStore("mxx_binary", false );
                com.galdador.j2me.media.MediaCanvas.debugInfo= com.galdador.j2me.media.MediaCanvas.debugInfo+"Bin Opened";
                if(rs != null){
                    if(rs.getNumRecords()>0){
                        com.galdador.j2me.media.MediaCanvas.debugInfo= com.galdador.j2me.media.MediaCanvas.debugInfo+"RS size:"+rs.getRecordSize(1);

                        bytes = rs.getRecord(1);
                        com.galdador.j2me.media.MediaCanvas.debugInfo= com.galdador.j2me.media.MediaCanvas.debugInfo+"RS open and got:";
                        rs.closeRecordStore();
                        com.galdador.j2me.media.MediaCanvas.debugInfo= com.galdador.j2me.media.MediaCanvas.debugInfo+"RS load and closed:";
                    }
                    else
                        rs.closeRecordStore();
                }
            }
            catch(Exception e){
                    com.galdador.j2me.media.MediaCanvas.debugInfo= com.galdador.j2me.media.MediaCanvas.debugInfo+"RS reload failed";
            }
        }
        // The last result is also kept in the static downloadbytes.
        downloadbytes = bytes;
        return bytes;
    }

    /**
     * loads and initialises the maxDox document
     * @param butes document bytes, or null to load the bundled document
     */
    public void loadDocument( byte[] butes ){

        // Fails with NullPointerException unless setGauge has been called.
        gauge.setValue(0);

        Context.getContext().getLanguage();

        byte[] bytes = null;
        // Bytes passed in take priority; otherwise the bundled /document resource is read, and any
        // failure leaves bytes null.
        if(butes!=null)
            bytes = butes;
        else{
            //startup load default
            InputStream is = null;

            try{
                    is = this.getClass().getResourceAsStream( "/document" );
                    bytes = Context.getContext().loadBytes(is);
            }
            catch( Exception fnfe ){
            }
            finally{
                try{
                    if(is!=null)
                        is.close();
                }
                catch(IOException ioe){
                }
            }
        }

        gauge.setValue(5);
        // With binaryBytes set, readMaxdox ignores these bytes and fetches from the binary URL
        // itself, so it runs even when bytes is null.
        if(bytes!=null || binaryBytes)
            readMaxdox( bytes, gauge );
        gauge.setValue(20);

        // Drops the local reference to the document array before asking for garbage collection.
        bytes = null;
        System.gc();
    }


    public void pagePaint(Graphics g) {
        // The screen page is resolved once before the first paint, because no page change has set
        // it yet.
        if (!screenpageinit) {
            checkScreenPageDef();
            screenpageinit = true;
        }

        // Nothing is drawn while a video plays.
        if(Context.getContext().videoplaying)
            return;
        // Only the current page may slide in; the screen page is drawn over it without a
        // transition.
        paintPage(g, getCurrentPage(), true);

        Page sp = getScreenPage();
        if (sp != null) {
            paintPage(g, sp, false);
        }

        // checkTime is called on the current page after every paint.
        getCurrentPage().checkTime();

        // Graphics.translate is relative, so translating by minus the current offset puts the
        // origin back at 0,0 for the caller.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }


    public void showIndex(boolean i) {

        // Opening or closing the index stops a running video first.
        if(Context.getContext().videoplaying)
            Context.getContext().stop();

        indexState = i;
        // On leaving the index, the index page's animation is set to restart for its next showing;
        // indexPage must be non-null here.
        if (!i) {
            paintall = true;
            indexPage.restartanim = true;
        }

        // Index mode and page mode can name different screen pages, so the screen page is looked
        // up again.
        checkScreenPageDef();
    }


    public boolean transitionsUsed(){
        return transitionUsed;
    }


    /**
     * Draws one page, centred on the screen when it is smaller. Example: a 200-pixel-wide page on
     * a 240-pixel screen gets xp = 20, while a wider page keeps its own xp. The page slides in
     * only when a transition is pending, not yet finished, and the transition argument is true;
     * during the slide its callouts are hidden.
     */
    void paintPage(Graphics g, Page p, boolean transition) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (p.getWidth() < getScreenWidth()) {
            p.xp = (getScreenWidth() - p.getWidth()) / 2;
        }
        if (p.getHeight() < getScreenHeight()) {
            p.yp = (getScreenHeight() - p.getHeight()) / 2;
        }
        p.setScreenOrigo(0, 0);
        if ((!flipped) && (currentTransition > -1) && transition) {
            p.showCallout(false);
            horizontallScroll(g);
        }
        else {
            p.paint(g, paintall);
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }


    /**
     * Starts a backward slide from frame 0; the transition value itself is set by the caller.
     */
    private void setBackward() {
        flipped = false;
        direction = -1;
        framePosition = 0;
    }


    /**
     * Starts a forward slide from frame 0.
     */
    private void setForward() {
        flipped = false;
        direction = 1;
        framePosition = 0;
    }




    /**
     * Copies the active page's screen page, if it has one, into screenPage and defaultScreenPage
     * through setScreenPage(Page); a page without one leaves the previous screen page in place.
     */
    private void checkScreenPageDef() {
        if (isIndex()) {
            if (getIndexPage() == null) {
                return;
            }
            if (getIndexPage().getScreenPage() != null) {
                setScreenPage(getIndexPage().getScreenPage());
            }
        }
        else {
            if (getCurrentPage() != null) {
                if (getCurrentPage().getScreenPage() != null) {
                    setScreenPage(getCurrentPage().getScreenPage());
                }
            }
        }
    }


    /**
     * Slides the current page in by 8 pixels per call from the right when going forward, or from
     * the left when going back. Example: on a 240-pixel canvas the origin x runs 240, 232, and so
     * on; the 31st call draws it at 0 and moves framePosition to 248 > 240, which ends the slide.
     * With no current page the slide ends at once.
     */
    private void horizontallScroll(Graphics g) {
        Canvas c = Context.getContext().canvas;
        Page to = getCurrentPage();
        if (to == null) {
            flipped = true;
            return;
        }
        if (direction == 1) {
            to.setScreenOrigo(c.getWidth() - framePosition, 0);
        }
        else {
            to.setScreenOrigo(-c.getWidth() + framePosition, 0);
        }
        framePosition += 8;
        to.paint(g, true);
        if (framePosition > c.getWidth()) {
            flipped = true;
            framePosition = 0;
        }
    }


    /**
     * Sets the slide direction from where the target lies compared with the current page. An index
     * at or beyond the page count only changes that direction and leaves currentPage unchanged.
     */
    public void gotoPage(int i) {
        if (i < currentPage) {
            setBackward();
        }

        if (i > currentPage) {
            setForward();
        }

        if (i < pages.size()) {
            currentPage = i;
            checkScreenPageDef();
            paintall = true;
        }
    }


    /**
     * Stays on the last page; only an actual move sets paintall.
     */
    private void nextPage() {
        if (pages.size() == 0) {
            return;
        }
        if (currentPage >= pages.size() - 1) {
            return;
        }
        paintall = true;
        currentPage++;
    }


    /**
     * Stays on the first page; only an actual move sets paintall.
     */
    private void previousPage() {
        if (pages.size() == 0) {
            return;
        }
        if (currentPage == 0) {
            return;
        }
        paintall = true;
        currentPage--;
    }


    /**
     *  Sets the indexPage attribute of the DocumentManager object
     *
     *@param  p  The new indexPage value
     */
    public void setIndexPage(Page p) {
        indexPage = p;
    }


    /**
     *  Gets the indexPage attribute of the DocumentManager object
     *
     *@return    The indexPage value
     */
    public Page getIndexPage() {
        return indexPage;
    }


    /**
     *  Adds a bookmark that starts at the next page to be added.
     */
    public void addBookmark(String title, String descr, String iconurl, String selectediconurl, int appindex) {
        // Registers both icons for loading and records pages.size() as the bookmark's start, so a
        // bookmark tag must come before its first page in the stream.
        Context.getContext().addImage(iconurl);
        Context.getContext().addImage(selectediconurl);
        chapter_info.addElement(new Integer(appindex));
        chapters.addElement(new Integer(pages.size()));
        chapter_info.addElement(title);
        chapter_info.addElement(descr);
        chapter_info.addElement(iconurl);
        chapter_info.addElement(selectediconurl);
    }


    /**
     *  Adds a page to the document.
     */
    public void addPage(Page p) {
        pages.addElement(p);
    }


    /**
     * Screen pages are keyed by pagename, so a later page with the same name replaces an earlier
     * one.
     */
    public void addScreenPage(Page p) {
        if (screenpages == null) {
            screenpages = new Hashtable();
        }
        screenpages.put(p.pagename, p);
    }


    /**
     * Initialises every named screen page; the local pages enumeration hides the page list field
     * of the same name.
     */
    public void initScreenPages() {
        if (screenpages == null) {
            return;
        }

        Enumeration pages = screenpages.keys();
        while (pages.hasMoreElements()) {
            ((Page) screenpages.get((String) pages.nextElement())).init();
        }
    }


    public void setErrorPage(Page p) {
        errorPage = p;
    }











    /**
     * Holds the current box object while reading the maxdox file
     */
    private static Box initbox = null;
    /**
     * Holds last read position in byte array while reading the
     * maxdox file
     */
    private static int initindex = 0;
    /**
     * Holds last read encoding type from byte array
     */
    private static byte strencoding = 0;
    /**
     * Tag byte of the value being read; as a Java byte, values from 0x80 upward compare as
     * negative.
     */
    private static byte typebyte = 0;
    private static int readerbyte = 0;
    private static String readerstring = null;
    /**
     * Results of the last binreadInt; five slots because box tag 22 reads five ints at once.
     */
    private static int[] readerint = {0, 0, 0, 0, 0};
    private static int strlen = 0;
    /**
     * Number of ints the next binreadInt reads; it must be set before each call, and
     * binreadInttable overwrites it.
     */
    private static int intloops = 0;
    private static boolean moretocome = false;


    /**
     * Builds a Box from one tag body. Each value is a type byte followed by a payload chosen by
     * its range: below 20 one int, 20 and 21 two ints, 22 five ints, 23 to 27 a string (25 is
     * word-split text), and 28 an int table. Any other type ends the box. initindex counts from
     * start, so every helper reads bytes[start + initindex].
     */
    public static Box createBox(byte[] bytes, int start, int lenght) {
        boxcount++;
        initbox = new Box();
        initindex = 0;

        if (lenght > 0) {
            moretocome = true;
        }
        else {
            moretocome = false;
        }

        while (moretocome) {
            typebyte = bytes[start + initindex++];

            if (typebyte < 23) {
                if ((typebyte) < 20) {
                    intloops = 1;
                }
                else if ((typebyte >= 20) && (typebyte < 22)) {
                    intloops = 2;
                }
                else if (typebyte >= 22) {
                    intloops = 5;
                }

                // The ints land in readerint and are applied by the switch below.
                binreadInt(bytes, start, lenght);
            }
            else if (typebyte >= 23 && typebyte <= 27) {
                // read string forward!
                if (typebyte == 25) {
                    // Text words go straight into initbox through addWord, so type 25 has no case
                    // in the switch.
                    binreadText(bytes, start, lenght);
                }
                else {
                    binreadString(bytes, start, lenght);
                }
            }
            else if (typebyte == 28) {
                binreadInttable(bytes, start, lenght);
            }
            else {
                moretocome = false;
            }

            switch (typebyte) {
                case 0:
                    initbox.splinetype = readerint[0];
                    break;

                case 1:
                    initbox.xPos = readerint[0];
                    break;

                case 2:
                    initbox.yPos = readerint[0];
                    break;

                case 3:
                    initbox.coordinateSystem = readerint[0];
                    break;

                case 4:
                    initbox.xAnchor = readerint[0];
                    break;

                case 5:
                    initbox.yAnchor = readerint[0];
                    break;

                case 6:
                    initbox.color = readerint[0];
                    break;

                case 7:
                    initbox.setWidth(readerint[0]);
                    break;

                case 8:
                    initbox.setHeight(readerint[0]);
                    break;

                case 9:
                    initbox.borderColor = readerint[0];
                    break;

                case 10:
                    initbox.roundCorner = readerint[0];
                    break;

                case 11:
                    initbox.padding = readerint[0];
                    break;

                case 12:
                    initbox.frameheight = readerint[0];
                    break;

                case 13:
                    initbox.delay = readerint[0];
                    break;

                case 14:
                        initbox.setRadius(readerint[0]);
                    break;

                case 15:
                    initbox.animationtype = readerint[0];
                    break;

                case 16:
                    // Flags are stored as ints, and only the value 1 means true.
                    initbox.transparent = readerint[0] == 1;
                    break;

                case 17:
                    initbox.isIndexBox = (readerint[0] == 1);
                    break;

                case 18:
                    initbox.scrollable = (readerint[0] == 1);
                    break;

                case 19:
                    initbox.selector = (readerint[0] == 1);
                    break;

                case 20:
                    initbox.setPointer(readerint[0],readerint[1]);
                    break;

                case 21:
                    initbox.setRadius(readerint[0], readerint[1]);
                    break;

                case 22:
                    initbox.setLine(readerint[0], readerint[1],readerint[2],readerint[3], readerint[4]);
                    break;

                case 23:
                    initbox.setTextURL(readerstring);
                    break;

                case 24:
                    // Styles are looked up by name in Context.styles; an unknown name leaves the
                    // box's style as it was, so style tags must come earlier in the stream.
                    if (Context.getContext().styles.get(readerstring) != null) {
                        initbox.style = (TextStyle) Context.getContext().styles.get(readerstring);
                    }
                    break;

                case 26:
                    initbox.path = readerstring;
                    Context.getContext().addImage(initbox.path);
                    break;

                case 27:
                    initbox.imageUrl = readerstring;
                    // A leading slash is removed before registration, so "/a.png" and "a.png" give
                    // the same pool entry.
                    if (initbox.imageUrl.startsWith("/")) {
                        initbox.imageUrl = initbox.imageUrl.substring(1);
                    }

                    Context.getContext().addImage(initbox.imageUrl);

                    break;

                case 28:
                    // binreadInttable makes a new array on each read, so the box can keep the
                    // reference it receives here.
                    initbox.spline = readinttable;
                    break;
            }

            // Stops when the cursor reaches the body length given by the caller.
            if (initindex >= lenght) {
                moretocome = false;
            }
        }

        return initbox;
    }


    /**
     * Loop counter shared by binreadInt and binreadInttable.
     */
    private static int foriindex = 0;


    /**
     * Reads intloops big-endian 32-bit ints at the cursor into readerint and moves the cursor 4
     * bytes per int. Example: 00 00 01 2C gives 300. A top byte of 0x80 or more gives a negative
     * int by two's complement.
     */
    private static void binreadInt(byte[] bytes, int start, int lenght) {
        for (foriindex = 0; foriindex < intloops; foriindex++) {
            readerint[foriindex] = 0;
            readerbyte = bytes[start + initindex++] & 0xff;
            readerint[foriindex] = (readerint[foriindex] | readerbyte) << 8;
            readerbyte = bytes[start + initindex++] & 0xff;
            readerint[foriindex] = (readerint[foriindex] | readerbyte) << 8;
            readerbyte = bytes[start + initindex++] & 0xff;
            readerint[foriindex] = (readerint[foriindex] | readerbyte) << 8;
            readerbyte = bytes[start + initindex++] & 0xff;

            readerint[foriindex] = readerint[foriindex] | readerbyte;
        }
    }


    /**
     * An int table is a 4-byte count followed by that many 4-byte ints packed the same way; a
     * count of 2 consumes 12 bytes in total.
     */
    private static void binreadInttable(byte[] bytes, int start, int lenght) {
        intloops = 1;

        binreadInt(bytes, start, lenght);
        intloops = readerint[0];

        readinttable = new int[intloops];
        for (foriindex = 0; foriindex < intloops; foriindex++) {
            readinttable[foriindex] = 0;
            readerbyte = bytes[start + initindex++] & 0xff;
            readinttable[foriindex] = (readinttable[foriindex] | readerbyte) << 8;
            readerbyte = bytes[start + initindex++] & 0xff;
            readinttable[foriindex] = (readinttable[foriindex] | readerbyte) << 8;
            readerbyte = bytes[start + initindex++] & 0xff;
            readinttable[foriindex] = (readinttable[foriindex] | readerbyte) << 8;
            readerbyte = bytes[start + initindex++] & 0xff;

            readinttable[foriindex] = readinttable[foriindex] | readerbyte;
        }
    }


    /**
     * A string is a 4-byte length, one encoding byte, then length bytes, which readUTF decodes
     * after skipping its first two. The cursor always moves past all length bytes, even when
     * decoding fails. Example: length 7 gives 5 decoded bytes, and the cursor moves 4 + 1 + 7 =
     * 12. The result is returned and also left in readerstring.
     */
    public static String binreadString(byte[] bytes, int start, int lenght) {
        strlen = 0;
        readerbyte = 0;

        readerbyte = bytes[start + initindex++] & 0xff;
        strlen = (strlen | readerbyte) << 8;
        readerbyte = bytes[start + initindex++] & 0xff;
        strlen = (strlen | readerbyte) << 8;
        readerbyte = bytes[start + initindex++] & 0xff;
        strlen = (strlen | readerbyte) << 8;
        readerbyte = bytes[start + initindex++] & 0xff;
        strlen = (strlen | readerbyte);
        // The encoding byte is stored, but decoding below always uses readUTF.
        strencoding = bytes[start + initindex++];

        // A zero length gives an empty string without decoding.
        if (strlen == 0) {
            readerstring = new String();
        }
        else {
            try {
                readerstring = readUTF(bytes, start + initindex, strlen  );
            }
            catch(Exception uee){
                // Any decoding error, including a length below 2 that makes readUTF's buffer
                // capacity negative, gives this placeholder text.
                readerstring= "** unsupported encoding **";
        System.out.println("IOException:" + uee.getMessage());
            }
        }

        initindex = initindex + strlen;
        return readerstring;
    }


    /**
     * Decodes modified UTF-8 made of one-, two- and three-byte sequences from bytes[start + 2] up
     * to start + lenght. Example: C3 A9 gives ((0xC3 & 0x1F) << 6) | (0xA9 & 0x3F) = 0xE9.
     */
    private static String readUTF(byte[] bytes, int start, int lenght) throws UTFDataFormatException {


        int count, char2, char3;
        int c;
        // utflen is the end position in the array, not a length.
        int utflen = start + lenght;
        StringBuffer str = new StringBuffer(lenght - 2);
            byte bytearr[] = bytes;
            // skip the two length bytes
            count = start+2;
            while (count < utflen) {
                c = (int) bytearr[count] & 0xff;
                switch (c >> 4) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        /* 0xxxxxxx */
                        count++;
                        str.append((char)c);
                        break;
                    case 12:
                    case 13:
                        /* 110x xxxx   10xx xxxx*/
                        count += 2;
                        // A sequence that would run past the end throws instead of reading outside
                        // the string.
                        if (count > utflen)
                            throw new UTFDataFormatException();
                        char2 = (int) bytearr[count - 1];
                        if ((char2 & 0xC0) != 0x80)
                            throw new UTFDataFormatException();
                        str.append((char)(((c & 0x1F) << 6)| (char2 & 0x3F)));
                        break;
                    case 14:
                        /* 1110 xxxx  10xx xxxx  10xx xxxx */
                        count += 3;
                        if (count > utflen)
                            throw new UTFDataFormatException();
                        char2 = (int) bytearr[count - 2];
                        char3 = (int) bytearr[count - 1];
                        if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                            throw new UTFDataFormatException();
                        str.append((char)  ( ((c & 0x0F) << 12) | ((char2 & 0x3F) << 6)|
                                ((char3 & 0x3F) << 0)) );
                        break;
                    // A continuation byte in lead position, or a four-byte lead, is rejected.
                    default:
                    /* 10xx xxxx,  1111 xxxx */
                        throw new UTFDataFormatException();
                }
            }
            return new String(str);
    }


    /**
     * Same decoding as the array version, but the 2-byte unsigned length is read from the stream
     * first. The result is also trimmed, which the array version does not do.
     */
    public final static String readUTF(DataInput in) throws IOException {

        int count, char2, char3;
        int c;
        int utflen = in.readUnsignedShort();
        StringBuffer str = new StringBuffer(utflen);
        byte bytearr[] = new byte[utflen];
        count = 0;

        in.readFully(bytearr,0,utflen);

        while (count < utflen) {
            c = (int) bytearr[count] & 0xff;
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    /* 0xxxxxxx */
                    count++;
                    str.append((char)c);
                    break;
                case 12:
                case 13:
                    /* 110x xxxx   10xx xxxx*/
                    count += 2;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = (int) bytearr[count - 1];
                    if ((char2 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    str.append((char)(((c & 0x1F) << 6)| (char2 & 0x3F)));
                    break;
                case 14:
                    /* 1110 xxxx  10xx xxxx  10xx xxxx */
                    count += 3;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = (int) bytearr[count - 2];
                    char3 = (int) bytearr[count - 1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                        throw new UTFDataFormatException();
                    str.append((char)  ( ((c & 0x0F) << 12) | ((char2 & 0x3F) << 6)|
                            ((char3 & 0x3F) << 0)) );
                    break;
                default:
                    /* 10xx xxxx,  1111 xxxx */
                    throw new UTFDataFormatException();
            }
        }
        return new String(str).trim();
    }

    private static StringBuffer layoffpool = new StringBuffer();
    private static int layoffindex = 0;

    private static char person;
    private static String emptystring = new String();
    /**
     * Byte length of the word binreadText is decoding.
     */
    private static int wordlength = 0;


    /**
     * Reads the words of a text body into the current box; a zero length
     * word is a line break.
     */
    public static String binreadText(byte[] bytes, int start, int lenght) {
        // encoding byte, not used
        byte encodingbyte = bytes[start + initindex++];
        // After the encoding byte comes a 4-byte total length; beginning marks the first word, and
        // reading stops once the cursor passes beginning + totallength.
        intloops = 1;

        binreadInt(bytes, start, lenght);
        int totallength = readerint[0];
        int beginning = initindex;

        byte byt = 0;
        byte byt2 = 0;
        String tmps = "";
        boolean hasmore = true;
        while (hasmore) {
            byt = bytes[start + initindex++];
            // A first byte with the high bit clear is the whole length, so 0x05 means a 5-byte
            // word. With the high bit set, it is shifted with sign extension and ORed with the
            // next byte, and the result is negated if it is negative.
            if ( (byt & 0x80) != 0) {
                byt2 = bytes[start + initindex++];
                wordlength = byt << 8;
                wordlength = wordlength | byt2;
            }
            else {
                wordlength = byt;
            }

            if (wordlength < 0) {
                wordlength = wordlength * -1;
            }

            // A zero byte is a line break and has no body.
            if (byt == 0) {
                initbox.addWord("\n");
            }
            else {
                tmps = "";
                try {
                    // readUTF skips the first two bytes of each word, so wordlength counts them; a
                    // word that fails to decode is added as an empty string.
                    tmps = readUTF(bytes, start + initindex, wordlength  );
                }
                catch (Exception use) {
                }
                initbox.addWord(tmps);
                initindex = initindex + wordlength;

            }

            if (initindex >= (beginning + totallength)) {
                hasmore = false;
            }
        }
        // Returns the last word; createBox ignores the result, since the words are already in
        // initbox.
        return tmps;
    }


    private static Page initpage = null;


    /**
     * Builds a Page from one tag body. Types 9 and below carry a string, 10 to 28 one int, 29 and
     * 30 two ints, and 31 an int table; any other type ends the page. An exception stops parsing
     * and returns the page built so far.
     */
    public static Page createPage(byte[] bytes, int start, int lenght) {
        try{

        // Counts every page, subpage, template, screen, index and error page created.
        pagecount++;
        initpage = new Page();

        initindex = 0;

        if (lenght > 0) {
            moretocome = true;
        }
        else {
            moretocome = false;
        }
        boolean sizeset = false;

        while (moretocome) {

            typebyte = bytes[start + initindex++];

            if (typebyte <= 9) {
                binreadString(bytes, start, lenght);
            }

            else if (typebyte >= 10 && typebyte <= 30) {
                if (typebyte < 29) {
                    intloops = 1;
                }
                else {
                    intloops = 2;
                }
                binreadInt(bytes, start, lenght);
            }
            else if (typebyte == 31) {
                binreadInttable(bytes, start, lenght);
            }
            else {
                moretocome = false;
            }

            switch (typebyte) {
                case 1:
                    // Templates are found by name in Context, so template tags must come earlier
                    // in the stream.
                    initpage.setTemplate(Context.getContext().getPageTemplate(readerstring));
                    break;

                case 2:
                    initpage.pagename = readerstring;
                    break;

                case 3:
                    initpage.screenpagename = readerstring;
                    break;

                case 4:
                    initpage.indexlabel = readerstring;
                    break;

                case 5:
                    initpage.hidelabel = readerstring;
                    break;

                case 6:
                    initpage.showlabel = readerstring;
                    break;

                case 7:
                    initpage.varval = readerstring;
                    break;

                case 8:
                    initpage.varname = readerstring;
                    break;

                case 9:
                    initpage.setBackgroundPattern(readerstring);
                    break;

                case 10:
                    initpage.transition = readerint[0];
                    break;

                case 11:
                    // Falls through on purpose, so tag 11 sets the transition and the delay to the
                    // same value.
                    initpage.transition = readerint[0];
                    // do not break!!!
                case 12:
                    initpage.delay = readerint[0];
                    break;

                case 13:
                    initpage.animationtype = readerint[0];
                    break;

                case 14:
                    initpage.yAnchor = readerint[0];
                    break;

                case 15:
                    initpage.xAnchor = readerint[0];
                    break;

                case 16:
                    initpage.xPos = readerint[0];
                    break;

                case 17:
                    initpage.setHeight(readerint[0]);
                    break;

                case 18:
                    initpage.setWidth(readerint[0]);
                    break;

                case 19:
                    initpage.coordinateSystem = readerint[0];
                    break;

                case 20:
                    initpage.bgColor = readerint[0];
                    break;

                case 21:
                    initpage.yPos = readerint[0];
                    break;

                case 22:
                    initpage.showtime = readerint[0];
                    break;
                case 23:
                    initpage.defaultkeys = (readerint[0] == 1);
                    break;

                case 24:
                    initpage.animated = (readerint[0] == 1);
                    break;

                case 25:
                    initpage.isconditional = (readerint[0] == 1);
                    break;

                case 26:
                    initpage.isgroup = (readerint[0] == 1);
                    break;

                case 27:
                    initpage.istransparent = readerint[0] == 1;
                    break;
                case 28:
                    initpage.splinetype = readerint[0];
                    break;
                case 29:
                    // The two ints become two booleans, each true only when its value is 1.
                    initpage.setUI(readerint[0]==1,readerint[1]==1);
                    break;
                case 30:
                    initpage.setSize(readerint[0], readerint[1]);
                    sizeset = true;
                    break;
                case 31:
                    initpage.spline = readinttable;
                    break;

            }

            if (initindex >= lenght) {
                moretocome = false;
            }

        }

            // When tag 30 never appeared, setSize(0, 0) runs after all other tags, including any
            // width or height tags.
            if (!sizeset) {
                initpage.setSize(0, 0);
            }
        }
        catch(Exception e){

        }

        return initpage;
    }


    private static TextStyle initstyle = null;
    private static int[] readinttable = null;


    /**
     *  Reads a text style from the byte array.
     *
     *@return         The text style
     */
    public static TextStyle createTextStyle(byte[] bytes, int start, int lenght) {
        // Builds a TextStyle from one tag body. Types below 9 carry one int, 9 carries three ints
        // for Font.getFont(face, style, size), 10 an int table, and 11 to 13 a string; any other
        // type ends the style.
        initstyle = new TextStyle();
        initindex = 0;

        if (lenght > 0) {
            moretocome = true;
        }
        else {
            moretocome = false;
        }

        while (moretocome) {
            typebyte = bytes[start + initindex++];

            if ((typebyte) < 9) {
                intloops = 1;
                binreadInt(bytes, start, lenght);
            }
            else if (typebyte == 9) {
                intloops = 3;
                binreadInt(bytes, start, lenght);
            }
            else if (typebyte == 10) {
                binreadInttable(bytes, start, lenght);
            }
            else if ((typebyte > 10) && (typebyte <= 13)) {
                binreadString(bytes, start, lenght);
            }
            else {
                moretocome = false;
            }

            switch (typebyte) {
                case 1:
                    initstyle.spacing = (readerint[0]);
                    break;

                case 2:
                    initstyle.align = (readerint[0]);
                    break;

                case 3:
                    initstyle.textcolor = (readerint[0]);
                    break;

                case 4:
                    initstyle.outlinecolor = (readerint[0]);
                    break;

                case 5:
                    initstyle.shadowcolor = (readerint[0]);
                    break;

                case 6:
                    initstyle.effect = readerint[0];
                    break;

                case 7:
                    initstyle.leading = (readerint[0]);
                    break;

                case 8:
                    initstyle.wrapmode = (readerint[0]);
                    break;

                case 9:
                    Font f = Font.getFont(readerint[0], readerint[1], readerint[2]);
                        initstyle.setFont(f);
                    break;

                case 10:
                    initstyle.customdata = readinttable;
                    break;

                case 11:
                    initstyle.setCustomFont(readerstring);
                    break;

                case 12:
                    initstyle.letters = (readerstring);
                    break;

                case 13:
                    // Registers the style by name when this tag is read; later tags still change
                    // the same object because it is stored by reference.
                    Context.getContext().styles.put(readerstring, initstyle);
                    break;

            }

            if (initindex >= lenght) {
                moretocome = false;
            }

        }
        return initstyle;
    }


    private static int vectorcount = 0;

    /**
     * Decodes a typed list that starts at cursor ii, with 5 as its end marker. Nested lists
     * recurse on the shared initindex, so the parent continues right after the child's end marker.
     * Example: 3, 2, <int 7>, 5, 5 gives a list holding a list holding 7. Unknown type bytes are
     * skipped without a payload.
     */
    public static Vector createVector(byte[] bytes, int start, int lenght, int ii) {
        vectorcount++;
        Vector initvector = new Vector();
        initindex = ii;

        boolean hasmore = true;
        if (lenght > 0) {
            hasmore = true;
        }
        else {
            hasmore = false;
        }

        while (hasmore) {

            typebyte = bytes[start + initindex++];
            switch (typebyte) {
                case 1: // char

                    intloops = 1;
                    binreadInt(bytes, start, lenght);
                    // The int is cast to char, which keeps its low 16 bits.
                    initvector.addElement(new Character((char) readerint[0]));
                    break;
                case 2: // int
                    intloops = 1;
                    binreadInt(bytes, start, lenght);
                    initvector.addElement(new Integer(readerint[0]));
                    break;
                case 3: // nested vector
                    initvector.addElement(createVector(bytes, start, lenght, initindex));
                    break;
                case 4: // string

                    binreadString(bytes, start, lenght);
                    initvector.addElement(readerstring);
                    break;
                case 5: // end of vector
                    hasmore = false;
                    break;
                case 6: // null
                    initvector.addElement(null);
                    break;
            }
            // The body length also stops the list when no end marker appears.
            if (initindex >= lenght) {
                hasmore = false;
            }

        }
        return initvector;
    }


    /**
     * Reads the language-specific settings block into the MediaCanvas statics: five softkey label
     * texts and two colours. Any of them sets labelsSet.
     */
    public static void createDocument(byte[] bytes, int start, int lenght) {
        initindex = 0;
        if (lenght > 0) {
            moretocome = true;
        }
        else {
            moretocome = false;
        }
        while (moretocome) {
            typebyte = bytes[start + initindex++];
            switch (typebyte) {
                case 1:
                    binreadString(bytes, start, lenght);
                    com.galdador.j2me.media.MediaCanvas.showLabel = readerstring;
                    com.galdador.j2me.media.MediaCanvas.labelsSet = true;
                    break;
                case 2:
                    binreadString(bytes, start, lenght);
                    com.galdador.j2me.media.MediaCanvas.hideLabel = readerstring;
                    com.galdador.j2me.media.MediaCanvas.labelsSet = true;
                    break;
                case 3:
                    binreadString(bytes, start, lenght);
                    com.galdador.j2me.media.MediaCanvas.backLabel = readerstring;
                    com.galdador.j2me.media.MediaCanvas.labelsSet = true;
                    break;
                case 4:
                    binreadString(bytes, start, lenght);
                    com.galdador.j2me.media.MediaCanvas.selectLabel = readerstring;
                    com.galdador.j2me.media.MediaCanvas.labelsSet = true;
                    break;
                case 5:
                    binreadString(bytes, start, lenght);
                    com.galdador.j2me.media.MediaCanvas.indexLabel = readerstring;
                    com.galdador.j2me.media.MediaCanvas.labelsSet = true;
                    break;
                case 6:
                    intloops = 1;
                    binreadInt(bytes, start, lenght);
                    com.galdador.j2me.media.MediaCanvas.textColor = readerint[0];
                    com.galdador.j2me.media.MediaCanvas.labelsSet = true;
                    break;
                case 7:
                    intloops = 1;
                    binreadInt(bytes, start, lenght);
                    com.galdador.j2me.media.MediaCanvas.shadowColor = readerint[0];
                    com.galdador.j2me.media.MediaCanvas.labelsSet = true;
                    break;
            }

            if (initindex >= lenght) {
                moretocome = false;
            }

        }
    }

    /**
     * Reads the document tag: expiry settings, the default url, and the absolute start offset of
     * each language block.
     */
    public static void createMaxdox(byte[] bytes, int start, int lenght) {
        initindex = 0;

        if (lenght > 0) {
            moretocome = true;
        }
        else {
            moretocome = false;
        }

        while (moretocome) {
            typebyte = bytes[start + initindex++];

            switch (typebyte) {
                case 1: // expiry type
                    intloops = 1;
                    binreadInt(bytes, start, lenght);
                    Context.getContext().expiry_type = readerint[0];
                    break;

                case 2: // expiry time, upper and lower 32 bits
                    intloops = 2;
                    binreadInt(bytes, start, lenght);
                    Context.getContext().expiretime = 0;
                    // Both halves are masked to unsigned before they are combined. Example: up 1
                    // and down 0x80000000 give 0x180000000.
                    long up = readerint[0];
                    long down = readerint[1];
                    up &= 0xFFFFFFFFL;
                    down &= 0xFFFFFFFFL;

                    Context.getContext().expiretime |= up;
                    Context.getContext().expiretime = Context.getContext().expiretime << 32;
                    Context.getContext().expiretime |= down;

                    break;

                case 3: // expiry description
                    binreadString(bytes, start, lenght);
                    Context.getContext().expires = readerstring;
                    break;

                case 4: // default url
                    binreadString(bytes, start, lenght);
                    Context.getContext().defrefurl = readerstring;
                    break;

                // An int offset comes before the language name; the offset is an absolute position
                // in the whole document array, which readMaxdox tag 2 jumps to.
                case 5: // language offset
                    intloops = 1;
                    if (offsethash == null) {
                        offsethash = new Hashtable();
                    }

                    binreadInt(bytes, start, lenght);
                    binreadString(bytes, start, lenght);
                    offsethash.put(readerstring, new Integer(readerint[0]));
                    break;
            }

            if (initindex >= lenght) {
                moretocome = false;
            }
        }
    }

    private static Hashtable offsethash = null;


    private static int softkeytype = 0;
    private static String softkeylabel = null;


    /**
     * Reads one softkey (a type, a label and an optional action list) and attaches it to the
     * innermost open page. With no open page, nothing is attached.
     */
    public static void createSoftkey(byte[] bytes, int start, int lenght) {
        initindex = 0;

        if (lenght > 0) {
            moretocome = true;
        }
        else {
            moretocome = false;
        }

        // Type and label start at 0 and null so fields missing from this tag do not keep values
        // from a previous one.
        readerint[0] = 0;
        readerstring = null;
        softkeytype = readerint[0];
        softkeylabel = readerstring;

        while (moretocome) {

            typebyte = bytes[start + initindex++];
            switch (typebyte) {
                case 1:
                    intloops = 1;
                    binreadInt(bytes, start, lenght);
                    softkeytype = readerint[0];
                    break;
                case 2:
                    binreadString(bytes, start, lenght);
                    softkeylabel = readerstring;
                    break;
                case 3:
                    // Shares initindex with createVector, so reading goes on after the list's end
                    // marker.
                    actvec = createVector(bytes, start, lenght, initindex);
                    break;
            }

            if (initindex >= lenght) {
                moretocome = false;
            }

        }

        if (pagestack.size() != 0) {
            mainpage = (Page) pagestack.lastElement();
            mainpage.setSoftKeyCommand(softkeytype, softkeylabel, actvec);
        }
    }


    private static String tmps1 = null;
    private static String tmps2 = null;
    private static String tmps3 = null;
    private static String tmps4 = null;
    private static int tmpint = 0;


    /**
     * Collects one bookmark's fields, then hands them to addBookmark; missing strings stay null.
     */
    public static void createBookmark(byte[] bytes, int start, int lenght) {
        initindex = 0;

        if (lenght > 0) {
            moretocome = true;
        }
        else {
            moretocome = false;
        }

        tmps1 = null;
        tmps2 = null;
        tmps3 = null;
        tmps4 = null;
        readerint[0] = 0;
        readerstring = null;
        softkeytype = readerint[0];
        softkeylabel = readerstring;

        while (moretocome) {
            typebyte = bytes[start + initindex++];
            switch (typebyte) {
                case 1: // title
                    binreadString(bytes, start, lenght);
                    tmps1 = readerstring;
                    break;
                case 2: // description
                    binreadString(bytes, start, lenght);
                    tmps2 = readerstring;
                    break;
                case 3: // icon url
                    binreadString(bytes, start, lenght);
                    tmps3 = readerstring;
                    break;
                case 4: // selected icon url
                    binreadString(bytes, start, lenght);
                    tmps4 = readerstring;
                    break;
                case 5: // type
                    intloops = 1;
                    binreadInt(bytes, start, lenght);
                    tmpint = readerint[0];
                    break;
            }

            if (initindex >= lenght) {
                moretocome = false;
            }

        }

        try{
            // Any exception from addBookmark is swallowed, and that bookmark is dropped.
            getDocumentManager().addBookmark(tmps1, tmps2, tmps3, tmps4, tmpint);
        }
        catch (Exception e) {
        }
    }

    private static int mainreadint = 0;
    private static int maininitindex = 0;
    private static byte maintypebyte = 0;

    private static boolean mainmoretocome = true;

    private static Page mainpage = null;
    private static Page tmppage = null;
    private static TextStyle mainstyle = null;
    private static Box mainbox = null;
    /**
     * Pages whose tags declared children and whose end tag has not yet been read; the last one
     * receives the nested tags.
     */
    private static Vector pagestack = null;

    private static Vector actvec = null;


    /**
     * Parses without progress reporting.
     */
    public static void readMaxdox(byte[] bytes) {
        readMaxdox(bytes, null);
    }


    /**
     * Walks the top-level tags. Each tag is a type byte, a 4-byte body length and the body. The
     * parsed parts are registered with the document manager and Context, and gauge moves from 5 to
     * 20 along the way.
     */
    public static void readMaxdox(byte[] bytes, TextStyle gauge) {
        // Clears the state left by any earlier parse, since all of it is static.
        mainreadint = 0;
        maininitindex = 0;
        mainpage = null;
        tmppage = null;
        mainstyle = null;
        mainbox = null;
        pagestack = null;
        actvec = null;


        // With binaryBytes set, the argument is replaced by a fresh fetch from the binary URL; the
        // bytes must end up non-null, because their length is read next.
        if(binaryBytes){
            bytes =  downloadBinaryBytes( Context.getBinaryURL() );
        }

        initindex = 0;
        int lenght = bytes.length;
        if (lenght > 0) {
            mainmoretocome = true;
        }
        else {
            mainmoretocome = false;
        }

        int readphase = 0;
        boolean haschilds = false;
        boolean iscallout = false;
        pagestack = new Vector();
        int taglenght = 0;
        while (mainmoretocome) {

            iscallout = false;
            maintypebyte = bytes[maininitindex++];

            // A type byte of 0xFF has no length field, and it masks to 127, the end tag.
            if (maintypebyte != -1) {

                intloops = 1;
                initindex = 0;
                // Starting from the main cursor with initindex 0, binreadInt reads the 4 length
                // bytes; initindex then holds 4, which is added to the main cursor.
                binreadInt(bytes, maininitindex, lenght);
                maininitindex += initindex;

                taglenght = readerint[0];
            }

            // high bit: tag has children, next bit: tag is a callout
            haschilds = ( ( maintypebyte & 0x80) != 0);
            iscallout = ( ( maintypebyte & 0x40) != 0);

            maintypebyte = (byte) (maintypebyte & 0x7f);
            // The end tag keeps 127, which bit 6 is part of, so its callout flag is cleared
            // instead.
            if (maintypebyte == 127) {
                iscallout = false;
            }
            else {
                maintypebyte = (byte) (maintypebyte & 0xbf);
            }

            switch (maintypebyte) {
                case 0: // Document tag
                    // Each helper gets the body's start and length; the main cursor then skips the
                    // whole body, however far the helper read.
                    createMaxdox(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;
                    break;

                case 1: // text style tag
                    mainstyle = createTextStyle(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;
                    break;

                case 2: // language specific document settings

                    // Jumps to the absolute offset of the device language's block, else "default",
                    // else "def", all taken from document tag 5 entries read earlier. The block's
                    // type byte is skipped and its length read, and parsing continues after that
                    // block, not after this tag.
                    String loc = Context.getContext().getLanguage();

                    if (offsethash.containsKey( loc )) {
                        maininitindex = ((Integer)offsethash.get( loc)).intValue();
                    }
                    else if (offsethash.containsKey( "default" )) {
                        maininitindex = ((Integer)offsethash.get( "default")).intValue();
                    }
                    else {
                        maininitindex = ((Integer)offsethash.get( "def")).intValue();
                    }

                    maininitindex++;
                    intloops = 1;
                    initindex = 0;
                    binreadInt(bytes, maininitindex, lenght);
                    taglenght = readerint[0];
                    maininitindex += 4;
                    createDocument(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;
                    break;

                case 3: // Bookmark tag
                    createBookmark(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;
                    break;

                case 4: // Page tag
                    // A page nests under the open parent if there is one; otherwise it becomes a
                    // top-level page.
                    mainpage = createPage(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;
                    if (pagestack.size() > 0) {
                        tmppage = (Page) pagestack.lastElement();
                        tmppage.addElement(mainpage);

                    }
                    else {
                        getDocumentManager().addPage(mainpage);
                    }
                    // A page with children stays open, so the following tags attach to it until
                    // its end tag.
                    if (haschilds) {
                        pagestack.addElement(mainpage);
                    }
                    break;

                case 5: // Box tag
                    // A box becomes a callout, the page's index box or a plain element; with no
                    // open page it is dropped.
                    mainbox = createBox(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;
                    if (pagestack.size() != 0) {
                        mainpage = (Page) pagestack.lastElement();

                        if (iscallout) {
                            mainpage.addCallout(mainbox);
                        }
                        else {
                            if (mainbox.isIndexBox) {
                                mainpage.setIndex(mainbox);
                            }
                            else {
                                mainpage.addElement(mainbox);
                            }
                        }
                    }

                    break;

                case 6: // Screen Page
                    // An unnamed screen page becomes the default screen page; a named one goes
                    // into the map for setScreenPage(String).
                    mainpage = createPage(bytes, maininitindex, taglenght);
                    if (mainpage.pagename == null) {
                        getDocumentManager().setScreenPage(mainpage);
                    }
                    else {
                        getDocumentManager().addScreenPage(mainpage);
                    }
                    maininitindex = maininitindex + taglenght;
                    if (haschilds) {
                        pagestack.addElement(mainpage);
                    }
                    break;

                case 7: // Page template
                    // A template is registered in Context for page tag 1 lookups and is also added
                    // as an element to any open parent.
                    mainpage = createPage(bytes, maininitindex, taglenght);
                    Context.getContext().addPageTemplate(mainpage);
                    maininitindex = maininitindex + taglenght;
                    if (pagestack.size() > 0) {
                        tmppage = (Page) pagestack.lastElement();
                        tmppage.addElement(mainpage);
                    }
                    if (haschilds) {
                        pagestack.addElement(mainpage);
                    }
                    break;
                case 8: // Subpage tag
                        mainpage = createPage(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;

                    if (pagestack.size() > 0) {
                        tmppage = (Page) pagestack.lastElement();
                        if (iscallout) {
                            tmppage.addCallout(mainpage);
                        }
                        else {
                            // Inside an animated parent, a subpage takes the parent's width and
                            // height.
                            if (tmppage.animated) {
                                mainpage.setWidth(tmppage.getWidth());
                                mainpage.setHeight(tmppage.getHeight());
                            }
                            tmppage.addElement(mainpage);
                        }
                    }

                    if (haschilds) {
                        pagestack.addElement(mainpage);
                    }

                    break;

                case 9: // Index page
                        mainpage = createPage(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;

                    // A later index page tag replaces an earlier one.
                    getDocumentManager().setIndexPage(mainpage);
                    if (haschilds) {
                        pagestack.addElement(mainpage);
                    }
                    break;

                case 10: // error handler
                    mainpage = createPage(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;
                    getDocumentManager().setErrorPage(mainpage);

                    if (haschilds) {
                        pagestack.addElement(mainpage);
                    }
                    break;

                case 11: // Action tag
                    // Action vectors start at offset 0 of the tag body and replace the open page's
                    // pageaction.
                    actvec = createVector(bytes, maininitindex, taglenght, 0);
                    if (pagestack.size() > 0) {
                        mainpage = (Page) pagestack.lastElement();
                        mainpage.pageaction = actvec;
                    }
                    maininitindex = maininitindex + taglenght;
                    break;

                case 12: // softkey tag
                    createSoftkey(bytes, maininitindex, taglenght);
                    maininitindex = maininitindex + taglenght;
                    break;

                // Tags 14 and 13 are the encoding and splash records read by
                // initSplashAndEncoding; here their bodies are only skipped.
                case 13: // skipped
                    maininitindex = maininitindex + taglenght;
                    break;
                case 14: // skipped
                    maininitindex = maininitindex + taglenght;
                    break;


                // Closes the innermost open page; an end tag with no page open ends the parse.
                case 127: // End tag.
                    if (pagestack.size() > 0) {
                        pagestack.removeElementAt(pagestack.size() - 1);
                    }
                    else {
                        mainmoretocome = false;
                    }
                    break;

                // Any unknown type stops parsing, because its layout cannot be skipped safely.
                default: // Unexpected tag
                    mainmoretocome = false;
                    break;
            }

            if (maininitindex >= lenght) {
                mainmoretocome = false;
            }
            else{
                if( gauge!=null){
                    // Progress maps the cursor onto 5 to 20. Example: at 500 of 1000 bytes,
                    // 500*100/1000 = 50, then 50*15/100 = 7, giving 12.
                    gauge.setValue(5 + (maininitindex * 100 / lenght * 15 / 100));
                }
            }

        }
        bytes = null;
    }

    /**
     * Running totals of pages and boxes created, over every parse since class load.
     */
    private static int pagecount = 0;
    private static int boxcount = 0;


}
