/*
 * Shows either a loader screen or the pages of a DocumentManager on a J2ME canvas, and turns key
 * presses and soft-key Commands into document interaction events. Each page can carry action
 * lists. An action list is a Vector of action Vectors tagged by a Character, and parseCommand runs
 * it to navigate, set variables, send messages, play media or ask for text input. The flags
 * showLoaderCanvas, actionactive and textactive are shared by paint, the key handlers and
 * parseCommand, and they decide which of these may run. setDocument must be called before key
 * handling or reader painting, because both go through doc without checks. setLoaderCanvas and
 * setReaderCanvas switch between the loader and reader modes.
 */
package com.galdador.j2me.media;

import com.galdador.j2me.media.document.Box;
import com.galdador.j2me.media.document.DocumentManager;
import com.galdador.j2me.media.document.Page;
import com.galdador.j2me.media.document.TextStyle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas is registered as its own CommandListener, both for the soft-key Commands and for the
 * text input form.
 */
public class MediaCanvas extends Canvas implements CommandListener {

    /** Labels shown on the loader screens **/
       public Box copyright=null;
       /**
        * These boxes are built by setLoaderCanvas or setReaderCanvas. paintLoader draws exactly
        * one of them, chosen by the static status flags.
        */
       public Box normal=null;
       public Box opening=null;
       public Box caching=null;
       public Box loadingcache=null;
       public Box splashimage=null;
       public Box warning=null;

       /**
        * Selects the layout paintLoader uses. setLoaderCanvas leaves it true only when there is no
        * splash image and the splash background is 0xff9900.
        */
       public boolean useBasicCanvas=true;
    
    private Display display;
    public TextStyle bar=null;
    
    private Box box=null;
    /**
     * The canvas that is actually displayed. It is either this object or an instance created by
     * reflection. Sizes and repaints are always taken from it, never from this, because the two
     * may differ.
     */
    private Canvas deviceCanvas=null;
    private DocumentManager doc=null;
    
    /**
     * Caches one Command per label text. removeCommand then gets the same instance that addCommand
     * attached earlier.
     */
    private Hashtable commandHash=null; 
    private Image image=null;
    
    private MIDlet midlet=null;
    
    
    /**
     * Pages seen on the previous reader paint. A change here is what makes paint run a page's
     * pageaction once on arrival.
     */
    private Page lastpaintedpage=null;
    private Page lastpaintedscreenpage=null;
    
    /**
     * Captured before the page actions run, because those actions may change pages. If an action
     * jumps elsewhere, the stored page still differs from the new one, so the next paint runs the
     * new page's actions.
     */
    private Page pagetemp1=null;
    private Page pagetemp2=null;
    
    /**
     * actionactive is true while parseCommand works through a list, and textactive while the input
     * form is shown. While either is set, paint returns at once and parseCommand ignores new
     * lists, except inside a switch.
     */
    private boolean actionactive=false;
    private boolean textactive=false;
    
    /**
     * Labels of the Commands currently attached to the canvas. They start empty, so the first
     * setCommands removes nothing.
     */
    private String oldLeft="";
    private String oldRight="";


    
    /**
     * The action list that getAction returned for the last key handled by commandParser.
     */
    public Vector pageaction=null;


    /**
     * Set by setScreenPage so that the next paint skips the 30 ms throttle once.
     */
    private boolean paintforced=false;

    /** Flag that tells to the paint method if loader canvas is on **/
    public boolean showLoaderCanvas=true;
    public boolean showTestLoaderCanvas=false;
    
    private long maxMem = 0;
    /**
     * Time of the last throttled paint, in milliseconds.
     */
    private long time=0;



    /** Construct **/
    public MediaCanvas() {   

        // The static reference points at the most recently constructed canvas, and getMediaCanvas
        // returns it.
        mediacanvas=this;

        deviceCanvas=this;

        // On platform id 1, a platform canvas class is loaded by name. Any failure, such as a
        // missing class, leaves deviceCanvas as this.
        if (Context.getContext().platformid==1) {
            try {
                Class cls=Class.forName("x.NokiaCanvas");
                deviceCanvas=(Canvas)cls.newInstance();


               } 
            catch (Exception e) {

            }
        }

       
        try {
            // Appending "" turns a null property into the text "null", so indexOf cannot throw. A
            // "2" past the first character switches to full screen. For example, "MIDP-2.0" gives
            // index 5 and enables it, while "MIDP-1.0" gives -1 and does not. Any exception also
            // enables full screen.
            String profile=System.getProperty("microedition.profiles")+"";
            int index=profile.indexOf("2");
            if (index>0) {
                Context.setUseFullScreenCanvas(this, true);
            }
        }  catch (Exception e) { 
            Context.setUseFullScreenCanvas(this, true);
        }

        if (Context.getContext().midpid==3) {
           Context.getContext().setFullScreenMode(this, true);
        }
        
       
        // The progress bar style is built against the displayed canvas. setLoaderCanvas and
        // setReaderCanvas later place it.
        bar=new TextStyle(deviceCanvas);

        
        midlet=Context.getContext().midlet;
        display=Context.getContext().display;



    }
    
    /**
     * Set by the constructor, so it stays null until a canvas has been created.
     */
    public static MediaCanvas mediacanvas=null;
    
    
    /** Sets variable to standard values. **/
    public final static void resetUI() {
        
         // Restores the default command label texts and colours. labelsSet, leftLabel and
         // rightLabel are left as they are.
         indexLabel="index";
         showLabel="show";
         hideLabel="hide";
         selectLabel="select";
         backLabel="back";
         textColor=0xFFFFFF;
         shadowColor=0x000000;

         
    }
    
    
    public static String indexLabel="index";
    public static String showLabel="show";
    public static String hideLabel="hide";
    public static String selectLabel="select";
    public static String backLabel="back";
    
    /**
     * setCommands attaches nothing to the device while this is false.
     */
    public static boolean labelsSet=true;
    
    public static int textColor=0xFFFFFF;
    public static int shadowColor=0x000000;
    /**
     * The current soft-key labels. A reader paint recomputes them through commandLabels and
     * userDefinedCommandLabels, and a loader paint clears them.
     */
    public static String leftLabel="vittu";
    public static String rightLabel="joo";
    
    
    /**
     * Replaces the label texts and colours in one call and marks the labels as set.
     */
    public static void setLabels(String index,String show,String hide, String select, String back, int textcolor, int shadowcolor) {
        

        indexLabel=index;
        // rightLabel takes the index text at once. The next reader paint overwrites it from the
        // page state.
        rightLabel=indexLabel;
        showLabel=show;
        hideLabel=hide;
        selectLabel=select;
        backLabel=back;
        textColor=textcolor;
        shadowColor=shadowcolor;


        labelsSet=true;
        
        
    }
    
    /** Get active canvas height **/
    public int getCanvasHeight() {
        
        return deviceCanvas.getHeight();
    }
    
    /** Get actual canvas whick is shown **/
    public Canvas getDeviceCanvas() {
    
        return deviceCanvas;
    }
    
    /** Set document shown on this canvas **/
    public void setDocument(DocumentManager doc) {
        
        this.doc=doc;
    }
    
    /**
     * Reports whether paint currently draws the loader screen instead of the document.
     */
    public boolean isLoader() {
        
        return showLoaderCanvas;
    }
    
    public static MediaCanvas getMediaCanvas() {
        
        return mediacanvas;
    }
    
    /** Get active canvas width **/
    public int getCanvasWidth() {
        
        return deviceCanvas.getWidth();
    }
    
    /** Close test loader canvas, otherwise run the action bound to the key **/
    public boolean commandParser(int keyCode) {
        
        // While the test loader screen is up, the first key is consumed here: the loader boxes are
        // dropped and no action runs.
        if (showTestLoaderCanvas) {
            showTestLoaderCanvas=false;
            showLoaderCanvas=false;
            copyright=null;
            warning=null;
            normal=null;
            copyright=null;
            return true;
        } 
        
        // Looks up the action list bound to this key code. Because parseCommand returns true on
        // every path, any key that has a list counts as handled, and the default key handling is
        // skipped.
        pageaction=doc.getAction(keyCode);
        
        
        if (pageaction==null)
            return false;
        
        return parseCommand(pageaction);

    }
    
    public void destroy() {
    }
    
    /**
     * Loader status flags. paintLoader checks them in the order gprs, loading, loadingcache,
     * caching, and falls back to the normal box when none is set.
     */
    public static boolean gprsWarning=false;
    public static boolean loadingWarning=false;
    public static boolean cachinginfo=false;
    public static boolean loadingcacheinfo=false;
    
    /**
     * Shows the opening box. gprsOn does not clear the caching flags, but gprsWarning is checked
     * first, so it wins anyway.
     */
    public static void gprsOn() {
        gprsWarning=true;
        loadingWarning=false;
        Context.getContext().canvas.getDeviceCanvas().repaint();
        
    }
    
    
    /**
     * Expects a game action, or 9 and 11 for the left and right soft keys. It first calls
     * commandParser again with this translated code, so an action list bound to 9 or 11 also
     * catches the soft keys.
     */
    public void handleKeyAction(int keyCode) {
         if (commandParser(keyCode)) {
             ; 
         } else {
             
             // Outside a running action, a page with defaultkeys false disables the switch below.
             // A screen page, when present, decides alone. For example, a screen page with
             // defaultkeys true allows the defaults even when the current page forbids them.
             if (!actionactive) {
             
                 if (doc.getScreenPage()!=null) {
                     if (doc.getScreenPage().defaultkeys==false) {
                         return;
                     }
                 }
                 else if (doc.getCurrentPage().defaultkeys==false && doc.getScreenPage()==null) {
                     return;     
                 }
                 
             }
             
             // Maps keys to interaction events. UP gives 7 in the index and 4 elsewhere, and DOWN
             // gives 6 and 3. RIGHT and LEFT give 1 and 2 only outside the index. FIRE gives 8 in
             // the index and 11 elsewhere. Key 9 selects in the index and otherwise opens it, and
             // key 11 sends event 11 outside the index and closes the index inside it.
             switch (keyCode) {
               case Canvas.UP:
                   
                   if (doc.isIndex()) {                                          
                       doc.interactionEvent(7);
                       
                   }
                   else {
                       doc.interactionEvent(4);
                   }
                   break;
               case Canvas.LEFT:
                   
                   if (doc.isIndex())
                       break;
                   doc.interactionEvent(2);
                   if (!doc.transitionsUsed())
                   break;
                  
                  break;
               case Canvas.DOWN:
                   if (doc.isIndex()) {
                       doc.interactionEvent(6);
                                             
                   }
                   else {

                       doc.interactionEvent(3);
                   }
                   

                   break;
               case Canvas.RIGHT:
                   
                   
                   if (doc.isIndex())
                       break;
                   doc.interactionEvent(1);
                   break;
               case Canvas.FIRE:
                   if (doc.isIndex()) {
                       doc.interactionEvent(8);
                   } else {
                       doc.interactionEvent(11);
                   }
                   break;
               case 9:
                   if (doc.isIndex()) {
                       doc.interactionEvent(8);
                   } else {
                       doc.showIndex(true);
                   }
                   
                   break;
               case 11:
                   if (!doc.isIndex()) {
                       doc.interactionEvent(11);
                   } else {
                       doc.showIndex(false);
                   }
                   break;
                   
                   }
         }

        
        // Repaints whichever canvas is actually displayed, so the result of the key shows up.
        if (deviceCanvas==this)
        repaint();
        else 
        deviceCanvas.repaint();
    }
    
    
    
    // default input parser
    public void keyPressed(int keyCode) {
        
        // Keys are ignored entirely while the loader screen is shown.
        if (showLoaderCanvas)
            return;


        
        // An action list bound to the raw code takes precedence over every translation below.
        if (commandParser(keyCode)) {
            return;
        }
        
        int keys=0;

        // Code -7 is passed on untranslated. Other codes become game actions, and a code with no
        // game action (0) stays raw. Then -6 becomes 9 and -7 becomes 11, the same codes
        // commandAction uses for soft-key Commands.
        if (keyCode==-7) {
            keys=keyCode;
        } else {
          keys=getGameAction(keyCode);
        }
        if (keys==0)
        {
            keys=keyCode;
        }
        
        // soft keys
        if (keys==-6) {
            keys=9;
        }
        if (keys==-7) {
            keys=11;
        }
        
         
        
        handleKeyAction(keys);
        
    }
    
    public void keyReleased(int keyCode) {
        
        if (showLoaderCanvas)
            return;
        
        // Cleared on every key release, so the info box stays visible only until the next key is
        // released.
        about=false;
        
        
        // Steps through versionCode one released key at a time. A key whose code differs from the
        // expected character resets the count to 0. That key is not rechecked as the start of a
        // new sequence.
        if (versionCode[versionIndex]==keyCode) {
            versionIndex++;
        } else {
            versionIndex=0;
        }
        // After the whole sequence matches, the info box is shown. It is built only the first
        // time, so later triggers show the same text.
        if (versionIndex>=versionCode.length) {
            about=true;
            versionIndex=0;
            
            String s="";
            if (versionBox==null) {
                s="V:2.2.0\n";
                s+="D:2006/12/01 11:46\n";

                // Memory figures are in kilobytes. For example, a totalMemory of 2097152 bytes
                // gives "mm:2048kb".
                maxMem = Runtime.getRuntime().totalMemory();
                s+="mm:"+(maxMem / 1024) +"kb"+" ";
                long freeMem = Runtime.getRuntime().freeMemory();
                s+="mf:"+(freeMem / 1024) +"kb"+"\n";
                
                
                String platform=System.getProperty("microedition.platform");
                int cfg=Context.getContext().platformid;
                s+="Plat: "+platform+" c:"+cfg+" ";
                s+="W:"+getCanvasWidth()+" H:"+getCanvasHeight()+" ";
                s+=System.getProperty("microedition.encoding")+" ";
                s+=Context.getContext().getLanguage()+"\n";
                s+=System.getProperty("microedition.configuration")+" ";
                s+=System.getProperty("microedition.profiles")+"\n";


                s+="fsc: "+Context.getContext().isFullScreenCanvas()+", "+Context.getContext().apistring+"\n";
          
                s+="DE: "+Context.getContext().debugerror+"\n";

                s+="Debug Info\n";
                s+=debugInfo;

                               
                // The box spans the canvas width minus 2 and has an opaque background, so it
                // covers the page beneath it.
                versionBox=new Box();
                versionBox.setText(s);
                versionBox.padding=3;
                versionBox.borderColor=0x000000;
                versionBox.color=0xDDDDDD;

                versionBox.transparent=false;
                versionBox.setWidth(getCanvasWidth()-2);
                versionBox.init();

            }
        }
    }

    /**
     * Free text appended at the end of the info box. It is read only when the box is first built.
     */
    public static String debugInfo="";
    
    /**
     * Each of these status methods sets at most one flag, clears the others, then repaints the
     * displayed canvas through the Context's canvas. loadingOn shows the wait box.
     */
    public static void loadingOn() {
        gprsWarning=false;
        loadingWarning=true;
        
        cachinginfo=false;
        loadingcacheinfo=false;
        
        Context.getContext().canvas.getDeviceCanvas().repaint();
        
    }
    
    /**
     * Clears every status flag, so paintLoader falls back to the normal splash text box.
     */
    public static void maxdoxOn() {
        gprsWarning=false;
        loadingWarning=false;
        
        cachinginfo=false;
        loadingcacheinfo=false;
        
        Context.getContext().canvas.getDeviceCanvas().repaint();
        
    }
    
    /**
     * Shows the caching box. cachinginfo is checked last among the status flags.
     */
    public static void cachingOn() {
        gprsWarning=false;
        loadingWarning=false;
        
        cachinginfo=true;
        loadingcacheinfo=false;
        
        Context.getContext().canvas.getDeviceCanvas().repaint();
        
    }
    /**
     * Shows the loading-cache box. It is checked before cachinginfo.
     */
    public static void loadingCacheOn() {
        gprsWarning=false;
        loadingWarning=false;
        
        cachinginfo=false;
        loadingcacheinfo=true;
        
        Context.getContext().canvas.getDeviceCanvas().repaint();
        
    }
    
    public DocumentManager getDocumentManager() {
        return doc;
    }
    
        
    /**
     * Builds the loader screen. A splash image Box is created from the configured name, and
     * Context.load() is called before init. Without a name, splashimage is null.
     */
    public void setLoaderCanvas() {
        
        

        String splsimg=Context.getContext().splashimage;
        if (splsimg!=null) {
             splashimage=new Box(splsimg);
             Context.getContext().load();
             splashimage.init();
            
        } else {
            splashimage=null;
        }
        



        useBasicCanvas=true;
        
         useBasicCanvas=false;
        useBasicCanvas=true;
         
        // The final value is true only when there is no splash image and the background equals
        // 0xff9900. For example, with no image and a background of 0x000000, the full layout with
        // its 22 px footer is used.
        if (splashimage==null) {
            if (Context.getContext().splashbackgroundcolor!=0xff9900) {
                useBasicCanvas=false;
            }
        } else {
           useBasicCanvas=false;
        }
        
        // One TextStyle is shared by every loader box, so all of them use the configured splash
        // text colour and alignment 1.
        TextStyle textstyle=new TextStyle();
        textstyle.textcolor=Context.getContext().splashtextcolor;
        textstyle.align=1;


        copyright=new Box();
        copyright.style=textstyle;
        copyright.setText("(C) Northwind Media Oy");
        copyright.padding=0;
        copyright.color=0xff9900;
        copyright.transparent=true;
        // Loader boxes are 120 px wide, which matches the width/2-60 offsets paintLoader uses to
        // centre them.
        copyright.setWidth(120);
        copyright.xAnchor=0;
        copyright.yAnchor=100;
        copyright.init();
        


        // Create loading label to viewer which loads data
        warning=new Box();
        warning.style=textstyle;
        warning.setText(Context.getContext().waittext);
        warning.padding=2;
        warning.setWidth(120);
        warning.init();

        opening=new Box();
        opening.style=textstyle;
        opening.setText(Context.getContext().opentext);
        opening.padding=2;
        opening.setWidth(120);
        opening.init();

        caching=new Box();
        caching.style=textstyle;
        caching.setText(Context.getContext().cachetext);
        caching.padding=2;
        caching.setWidth(120);
        caching.init();

        loadingcache=new Box();
        loadingcache.style=textstyle;
        loadingcache.setText(Context.getContext().loadingcachetext);
        loadingcache.padding=2;
        loadingcache.setWidth(120);
        loadingcache.init();

        normal=new Box();
        normal.style=textstyle;
        String s="Maxdox Personal: NON-COMMERCIAL USE ONLY";
        if (getCanvasHeight()<120)
            s="NON-COMMERCIAL USE ONLY";
        if (getCanvasHeight()>=200)
           s="Maxdox Mobile Publisher Personal Edition: FOR NON-COMMERCIAL USE ONLY";
        normal.setText(s);
        // The text shown is the configured splash text, because it is set last.
        normal.setText(Context.getContext().splashtext);
        
        
        
        normal.padding=2;
        // On screens under 120 px tall, the normal box spans the canvas width minus 4, and
        // paintLoader draws it at (2,2) instead of centring it.
        if (getCanvasHeight()<120) {
            normal.setWidth(getCanvasWidth()-4);
        } else {
            normal.setWidth(120);
        }
        normal.init();


        copyright.xPos=getCanvasWidth()/2-copyright.width/2;
        copyright.yPos=getCanvasHeight()-14;

        
        // The basic layout uses a small bar, 16 px wide at (2,11). The other layout puts a 60 px
        // bar at (48,10).
        if (useBasicCanvas) {
        bar.setBarLocation(2, 11);
        bar.setWidth(16);
        } else {
        bar.setBarLocation(48, 10);
        bar.setWidth(60);
        }
        
        
        // From here on, paint routes to paintLoader and keyPressed ignores keys.
        showLoaderCanvas=true;
        
        
    }
    
    /**
     * Synchronized with paintLoader, so the loader boxes are not replaced during a loader paint.
     * With a splash image, the boxes are rebuilt and the test loader flag is set, so commandParser
     * swallows the first key. Without one, the loader boxes are dropped.
     */
    public synchronized void setReaderCanvas() {

        if (splashimage!=null) {        

            TextStyle textstyle=new TextStyle();
            textstyle.align=1;
            textstyle.textcolor=Context.getContext().splashtextcolor;

            warning=new Box();
            warning.style=textstyle;
            warning.setText(Context.getContext().waittext);
            warning.padding=2;
            warning.setWidth(120);
            warning.init();
        
            opening=new Box();
            opening.style=textstyle;
            opening.setText(Context.getContext().opentext);
            opening.padding=2;
            opening.setWidth(120);
            opening.init();

            caching=new Box();
            caching.style=textstyle;
            caching.setText(Context.getContext().cachetext);
            caching.padding=2;
            caching.setWidth(120);
            caching.init();

            loadingcache=new Box();
            loadingcache.style=textstyle;
            loadingcache.setText(Context.getContext().loadingcachetext);
            loadingcache.padding=2;
            loadingcache.setWidth(120);
            loadingcache.init();

            normal=new Box();
            normal.style=textstyle;
            normal.setText(Context.getContext().splashtext);
            normal.padding=2;
            normal.setWidth(120);
            normal.init();        
            
        
            bar.setBarLocation(44, 10);
            bar.setWidth(60);
        
            showTestLoaderCanvas=true;
            // showLoaderCanvas is cleared in both branches, so paint draws the document from now
            // on.
            showLoaderCanvas=false;
        } 
        else
        {
            showLoaderCanvas=false;
            copyright=null;
            warning=null;
            normal=null;
            copyright=null;
            caching=null;
            loadingcache=null;
        }
        
    }
    
    /** Listen to commands used to interact with canvas. **/
    public void commandAction(Command command,Displayable displayable) {
        
        
        // Cancel on any other displayable, such as the input form, returns to the canvas; OK also
        // stores the input. Both clear textactive so paint and parseCommand run again. On the
        // canvas, SCREEN commands (left labels) act as key 9 and CANCEL ones (right labels) as 11.
        if (!displayable.equals(deviceCanvas)&&command.getCommandType()==Command.CANCEL)  {
            
              // Cancel discards whatever was typed. The variable keeps its previous value.
              display.setCurrent(deviceCanvas);
              textactive=false;
        } else if  (!displayable.equals(deviceCanvas)&&command.getCommandType()==Command.OK)  {
            
              // tf and systemInputVariable were stored by systemInput. The typed text is written
              // into that variable before the canvas returns.
              String input=tf.getString();
              Context.getContext().setVarString(systemInputVariable, input);
              display.setCurrent(deviceCanvas);
              this.repaint();
              textactive=false;
        } else {
            // Commands of any other type pass key 0. That matches no case in handleKeyAction, so
            // only an action bound to code 0 and a repaint happen.
            int key=0;
            if (command.getCommandType()==Command.SCREEN) {
                key=9;
            } 
            if (command.getCommandType()==Command.CANCEL) {
                key=11;
            }
            handleKeyAction(key);
        }
        
    }


    /**
     * Set on entry to paint and cleared on each normal return path.
     */
    public static boolean paintstop=false;


    
    // heavy canvas painting which is called into every frame, except when action is active
    public void paint(Graphics g) { 
       

        // Paint order: skip while an action or input is active, resume an interrupted action list,
        // throttle, draw the loader or the page, compute labels and Commands, draw arrows and soft
        // keys, run the page actions, then draw the info box.
        paintstop=true;

        if (actionactive) {
            paintstop=false;
            return;
        }
        if (textactive) {
            paintstop=false;
            return;
        }
        
        
        
       // After the input form closes, textactive is false again, so the first paint resumes the
       // remaining actions of the interrupted list.
       if (hellfreezesover) {
           hellfreezesover=false;
           totalrecall=true;
           parseCommand(freezedcommand);
           totalrecall=false;
       }
       
       long now=System.currentTimeMillis();
       if (!paintforced) {
            // Unforced paints are limited to one per 30 ms. For example, with time=1000, a paint
            // at 1020 is skipped and one at 1031 draws and sets time to 1031. Forced paints do not
            // update time.
            if (time+30>now) {
                paintstop=false;
                return;
            }
            time=now;
       }
       paintforced=false;
        
       g.setClip(0,0,getCanvasWidth(),getCanvasHeight()); 
       
       try {
        // The origin is reset to (0,0) before the loader is drawn. An exception from the loader is
        // swallowed, and paint then goes on to draw the document.
        if (showLoaderCanvas) {
            leftLabel="";
            rightLabel="";
            g.translate(-g.getTranslateX(), -g.getTranslateY()); 
            paintLoader(g);
            paintstop=false;
            return;
        }
       } catch (Exception e) {
           
       }
       

        // The page is drawn first. The labels are then computed from the page state, and
        // page-defined labels override them when they are not null.
        doc.pagePaint(g);
        
        commandLabels();
        userDefinedCommandLabels();
        
        // setCommands runs after the labels are computed, so the Commands attached reflect this
        // paint's labels. Commands are attached only when this canvas itself is the one shown.
        if (deviceCanvas==this) {
         setCommands();
        }
        
        
        // The arrows are centred 10 px above the bottom edge. The index shows only up and down, a
        // page with callouts adds previous and next as available, and other pages show only
        // previous and next.
        if (doc.getCurrentPage().showarrows) {
            TextStyle.setLocation(getCanvasWidth()/2-14,getCanvasHeight()-10);
            if (doc.isIndex()) {
                TextStyle.paintArrows(g,true,true,false,false);
            } else if (doc.getCurrentPage().hasCallouts()) {
                TextStyle.paintArrows(g,true,true,doc.hasPrevious(),doc.hasNext());
            } else {
                TextStyle.paintArrows(g,false,false,doc.hasPrevious(),doc.hasNext());
            }
        }
        
        if (doc.getCurrentPage().showlabels) {
        // Soft-key labels are drawn only on a full screen canvas. Otherwise the device shows the
        // Commands attached by setCommands.
        if (Context.getContext().isFullScreenCanvas()) {

            g.translate(0-g.getTranslateX(),0-g.getTranslateY());

            TextStyle.paintSoftKeys(g);
        }
        }
         
         pagetemp1 = doc.getCurrentPage();
         pagetemp2 = doc.getScreenPage();
         
         // run page actions once when a page is shown for the first time
         if (lastpaintedpage!=doc.getCurrentPage()) {
             if (doc.getCurrentPage().pageaction!=null) {                
                 parseCommand(doc.getCurrentPage().pageaction);
             }
         }
         if (lastpaintedscreenpage!=doc.getScreenPage()) {
             if (doc.getScreenPage()!=null) {
                 if (doc.getScreenPage().pageaction!=null) {
                     parseCommand(doc.getScreenPage().pageaction);
                 }
             }
         }
         lastpaintedpage=pagetemp1;
         lastpaintedscreenpage=pagetemp2;
        
        // The info box is drawn over the page, 1 px from the top.
        if (about && versionBox!=null) { 
            g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
            g.translate(getCanvasWidth()/2-60,1);
            versionBox.paintImage(g,false);        
        }
       
        g.translate(0-g.getTranslateX()-30, 0-g.getTranslateY()-30);      
        g.translate(0-g.getTranslateX(), 0-g.getTranslateY());      
        // The origin left after paint is (width/2-30, 1), because the two calls before it return
        // the origin to zero first.
        g.translate(getCanvasWidth()/2-30,1);

        paintstop=false;



    }


    
     public synchronized void paintLoader(Graphics g) { 
         
         
         if (!showLoaderCanvas)
             return;

         if (!useBasicCanvas) {
             g.setColor(Context.getContext().splashbackgroundcolor);
             g.fillRect(0,0,getCanvasWidth(),getCanvasHeight()-22);
           
         
             if (splashimage!=null) {
                g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                g.translate(getCanvasWidth()/2-splashimage.width/2,getCanvasHeight()/7);
                splashimage.paintImage(g,false);
                g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
             
             }
           
            g.setColor(255,255,255);
            g.fillRect(0,getCanvasHeight()-22,getCanvasWidth(),22);
            g.setColor(0,0,0);
            g.drawLine(0,getCanvasHeight()-23,getCanvasWidth(),getCanvasHeight()-23);
           
            g.setColor(0xff9900);



             g.fillRect(22,getCanvasHeight()-22,22,22);
             g.setColor(0,0,0); 
             g.drawLine(44,getCanvasHeight()-23,44,getCanvasHeight());
             bar.paintHollow(g);
    
             g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
             // One status box is drawn, in the priority gprs, loading, loadingcache, caching, else
             // normal. A 120 px box at width/2-60 is centred horizontally. For example, a 176 px
             // wide canvas places it at x 28, with its top at half the height.
             if (gprsWarning) {
                g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
                opening.paintImage(g,false);
             } else if (loadingWarning) {
                g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
                warning.paintImage(g,false);
             } else if (loadingcacheinfo) {
                g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
                loadingcache.paintImage(g,false);
             } else if (cachinginfo) {
                g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
                caching.paintImage(g,false);
             }
             else {
                g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
                if (getCanvasHeight()<120)
                    g.translate(2,2);
                else 
                    g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
                normal.paintImage(g,false);       
             }
             g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
             g.setColor(0x000000);
             // For a 176 px wide canvas, x is (176-60)/2-25+50 = 83. y is 3 px below the top of
             // the footer.
             TextStyle.paintMaxdoxText(g, (getCanvasWidth()-16-44)/2-25+50,getCanvasHeight()-22+3);
            
            g.translate(0-g.getTranslateX(),0-g.getTranslateY());
            TextStyle.paintXX(g, 0,getCanvasHeight()-22);

         
        } else {
         g.setColor(0xff9900);
         
         g.fillRect(0,0,getCanvasWidth(),getCanvasHeight()-13);
         g.setColor(0,0,0);
         g.fillRect(0,getCanvasHeight()-13,getCanvasWidth(),13);
         bar.paint(g);
         
         g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
         if (gprsWarning) {
            g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
            g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
            opening.paintImage(g,false);
         } else if (loadingWarning) {
            g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
            g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
            warning.paintImage(g,false);
         } else if (loadingcacheinfo) {
            g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
            g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
            loadingcache.paintImage(g,false);
         } else if (cachinginfo) {
            g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
            g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
            caching.paintImage(g,false);
         }
         else {
            g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
            g.translate(getCanvasWidth()/2-60,getCanvasHeight()/2);
            normal.paintImage(g,false);       
         }
         g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
         g.translate(getCanvasWidth()/2-60,getCanvasHeight()-13-copyright.getHeight());
         copyright.paintImage(g,false);
         g.translate(0-g.getTranslateX(), 0-g.getTranslateY());
         TextStyle.paintMaxDox(g, getCanvasWidth()/2-25,getCanvasHeight()/7);
          
            
            
        }
        
    }
        
        
     /**
      * State of an action list interrupted by a '?' input action: the flag, the index of the
      * action after the '?', and the list itself.
      */
     private boolean hellfreezesover=false;
     private int freezedi=0;
     private Vector freezedcommand=null;
     
     
     /**
      * True while an interrupted list is being resumed. It makes parseCommand start at freezedi
      * instead of 0.
      */
     private boolean totalrecall=false;
     
     /**
      * Set by ifswitch around its nested parseCommand, so that the nested list runs even though
      * actionactive is true, and starts at 0.
      */
     private boolean switchactive=false;
    /*
     * Divides vector into single actions
     */
     public boolean parseCommand(Vector pageaction) { 
         
         
         // Outside a switch, a new list is dropped, but still reported as handled, while input is
         // pending or another list is running.
         if (!switchactive) {
            if (textactive)
                return true;

             
            if (actionactive) {
            return true;
            }
         }
         
         
         // A null or empty list is a no-op that still counts as handled.
         if (pageaction==null) {
             return true;
         } else if (pageaction.size()==0) {
             return true;
         }
         
         
         // resume an action list interrupted by a system input
         if (hellfreezesover) {
           // A pending interrupted list is finished before the new one starts.
           hellfreezesover=false;
           totalrecall=true;
           parseCommand(freezedcommand);
           totalrecall=false;
         }
         
        // Blocks paint and other lists until the loop ends.
        actionactive=true;
         int i=0;
         
         
         boolean hasmore=true;
         if (totalrecall && !switchactive) {
            i=freezedi;
         }
         Vector act=null;
         // When the '?' was the last action, the resumed list has nothing left to run.
         if (i>=pageaction.size()) {
             actionactive=false;
               
             return true;
         }
         

         // Element 0 of each action is a Character tag and the rest are its arguments. The tags
         // are tested with separate ifs, not else-ifs. The end-of-list check sits before the v, G
         // and C tests, and those still run for the last action.
         while (hasmore) {
             act=(Vector)pageaction.elementAt(i++);
             
             // 'D' runs a default action by number. Any exception it throws is swallowed.
             if (((Character)act.elementAt(0)).charValue()=='D') {
                 try {
                 commandDefaultAction(((Integer)act.elementAt(1)).intValue());      
                 } catch (Exception e) {
                     
                 }
             }
             if (((Character)act.elementAt(0)).charValue()=='S') {
                 setScreenPage((String)act.elementAt(1));
             }
             // 'N' shows the screen page that the current page names, or clears the screen page
             // when it names none.
             if (((Character)act.elementAt(0)).charValue()=='N') {
                 String pagename=DocumentManager.getDocumentManager().getCurrentPage().getScreenPage();

                 if (pagename!=null)
                    setScreenPage(pagename);
                 else
                    setScreenPage(null);
             }
             if (((Character)act.elementAt(0)).charValue()=='E') {
                 Context.getContext().reader.commandAction(null,null);
             }
             
             if (((Character)act.elementAt(0)).charValue()=='Z') {
                 sendSMS(act);
             }
             if (((Character)act.elementAt(0)).charValue()=='X') {
                 httpGET(act);
             }
             if (((Character)act.elementAt(0)).charValue()=='M') {
                 mediaPlayer(act);
             }



             if (((Character)act.elementAt(0)).charValue()=='B') {
                 sendBluetooth(act);
             }
             if (((Character)act.elementAt(0)).charValue()=='W') {
                 vibrate(act);
             }
             if (((Character)act.elementAt(0)).charValue()=='V') {
                 Context.getContext().setVarString((String)act.elementAt(1),(String)act.elementAt(2));
             }
             if (((Character)act.elementAt(0)).charValue()=='A') {
                 Context.getContext().addVarString((String)act.elementAt(1),(String)act.elementAt(2));
             }
             
             // 'R' hands the URL, with its variables replaced, to a platform request. A failure is
             // recorded in debugerror, where the info box shows it.
             if (((Character)act.elementAt(0)).charValue()=='R') {
                 String url=((String)act.elementAt(1));
                 url=Context.getContext().replaceVariableString(url);
                 try {
                     Context.getContext().platformRequest(url);
                 } catch (Exception e) {
                     Context.getContext().debugerror=e.toString();
                 }
             }

             // '?' opens the input form and stops the loop. The rest resumes later from index i.
             // For example, in the list [V, ?, G] the '?' is at 0-based index 1, so freezedi is 2
             // and only G runs on resume.
             if (((Character)act.elementAt(0)).charValue()=='?') {
                 systemInput(act);
                 hellfreezesover=true;
                 freezedi=i;
                 freezedcommand=pageaction;
                 hasmore=false;
             }
             if (((Character)act.elementAt(0)).charValue()=='s') {
                 ifswitch(act);
             }             
             
             if (i>=pageaction.size())
                 hasmore=false;
             
             if (((Character)act.elementAt(0)).charValue()=='v') {
                 mediaPlayer(act);
             }
             if (((Character)act.elementAt(0)).charValue()=='G') {
                 gotoPage(act);
             }             
             if (((Character)act.elementAt(0)).charValue()=='C') {
                 gotoChapter(act);
             }        
         
         }
         
         
             // actionactive is cleared even after a '?', but textactive stays set, so paint
             // remains paused until the form closes.
             actionactive=false;
         return true;
        
     }
     
     
     public void gotoChapter(Vector command) { 
                  
         
        // Action layout: [tag, Integer track, String title]. A title of the text "null" with a
        // track other than -1 selects chapters by 1-based track. For example, track 2 reads
        // chapters element 1.
        int track=((Integer)command.elementAt(1)).intValue();
        String command_str=((String)command.elementAt(2));
        
         if (command_str.equals("null") && track!=-1) {

             
             int pagenumber=(((Integer)DocumentManager.getDocumentManager().chapters.elementAt(track-1))).intValue();           

             
             DocumentManager.getDocumentManager().gotoPage(pagenumber);
             
         } else {
             
             int pagenumber = -1;
             
             
             // look up the chapter by its title
             for(int i = 0; i*5+1 < (DocumentManager.getDocumentManager().chapter_info.size()); i++) {
                             
                String str_command=((String)DocumentManager.getDocumentManager().chapter_info.elementAt(i*5+1));
                
                
                if (command_str.equals(str_command)) {

                    pagenumber=(((Integer)DocumentManager.getDocumentManager().chapters.elementAt(i))).intValue();
                    break;
                }
             }
             if (pagenumber!=-1) {
                 DocumentManager.getDocumentManager().gotoPage(pagenumber);
             }
             
    
     }
     }     
     
     
        
     public void gotoPage(Vector command) { 
        
        // Page numbers in actions are 1-based and DocumentManager's are 0-based. For example, page
        // 3 becomes 2.
        int page=((Integer)command.elementAt(1)).intValue()-1;       

        DocumentManager.getDocumentManager().gotoPage(page);
        
        
     }
     
     
     public void mediaPlayer(Vector command) { 
         
        char cmd;
         
        // 'M' actions carry the play or stop character at index 2, and 'v' actions at index 8. 's'
        // stops playback, and anything else passes the whole action to play.
        if (((Character)command.elementAt(0)).charValue()=='M') { 
            cmd=((Character)command.elementAt(2)).charValue();
        } else {
            cmd=((Character)command.elementAt(8)).charValue();
        }
        
          if (cmd=='s') {
            Context.getContext().stop();
          } else {
            Context.getContext().play(command);
          }
     }
    
     /**
      * Page-defined labels replace the computed ones. A null label keeps the computed value.
      */
     public void userDefinedCommandLabels() {
         
         String label=doc.getLeftLabel();
         
         if (label!=null)    
            leftLabel=label;
         
         label=doc.getRightLabel();
         
         if (label!=null)    
            rightLabel=label;         
        
     }
        
    
    /**
     * Keeps the device Commands in step with leftLabel and rightLabel. It does nothing on a full
     * screen canvas, where paint draws the labels, or before the labels are set.
     */
    private void setCommands() {
         
         try {
            if (Context.getContext().isFullScreenCanvas())
                return;
         
         if (!labelsSet)
                  return;
         
         
         // Left-side labels are SCREEN Commands, which commandAction maps to key 9, and right-side
         // labels are CANCEL Commands, mapped to key 11.
         if (commandHash==null) {
            commandHash=new Hashtable();    
            Command command=new Command(indexLabel,Command.SCREEN,1);
            commandHash.put(indexLabel, command);
            command=new Command(selectLabel,Command.SCREEN,1);
            commandHash.put(selectLabel, command);
            command=new Command(showLabel,Command.CANCEL,1);
            commandHash.put(showLabel, command);
            command=new Command(hideLabel,Command.CANCEL,1);
            commandHash.put(hideLabel, command);
            command=new Command(backLabel,Command.CANCEL,1);
            commandHash.put(backLabel, command);
         }
         
         
         
         
                     
         // Unchanged labels leave the attached Commands as they are.
         if (oldLeft.equals(leftLabel) && oldRight.equals(rightLabel))
            return;

         
         
         Enumeration e=commandHash.keys();
         String key=null;

         boolean leftfound=false;
         boolean rightfound=false;
         while (e.hasMoreElements()) {
             key=(String)e.nextElement();
             if (leftLabel.equals(key)) {
                leftfound=true;
             }
             if (rightLabel.equals(key)) {
                rightfound=true;
             }   
         }
         // A new label text gets a Command typed by the side that first used it. Later the same
         // text reuses that Command, and so the same key code, whichever side shows it.
         if (!leftfound) {
             Command command=new Command(leftLabel,Command.SCREEN,1);
             commandHash.put(leftLabel, command);
         }
         if (!rightfound) {
             Command command=new Command(rightLabel,Command.CANCEL,1);
             commandHash.put(rightLabel, command);
         }
         
         
         
         /* Remove old labels from device */
         if (oldLeft!=null) {
             if (!oldLeft.equals("")) {
                Command command=(Command)commandHash.get(oldLeft);
                removeCommand(command);
             }
         }
         if (oldRight!=null) {
             if (!oldRight.equals("")) {
                Command command=(Command)commandHash.get(oldRight);
                removeCommand(command);
             }
         }
         oldLeft=leftLabel;
         oldRight=rightLabel;
         
         /* Add new labels to device */
         if (leftLabel!=null) {  
             if (!leftLabel.equals("")) {
                Command command=(Command)commandHash.get(leftLabel);
                addCommand(command);
             }
         }
         if (rightLabel!=null) {
             if (!rightLabel.equals("")) {
                Command command=(Command)commandHash.get(rightLabel);
                addCommand(command);
             }
         }
         
         // The listener is set again after the Commands change. Any exception in this method is
         // swallowed.
         setCommandListener(null);
         setCommandListener(this);

         } catch (Exception e) {
         }
        
      
    }
    private void setScreenPage(String screenpage) { 
         
         // Forces the next paint past the throttle, so the new screen page shows at once.
         doc.setScreenPage(screenpage);
         paintforced=true;
         deviceCanvas.repaint();  
         

    }
    private void commandDefaultAction(int action) { 
         // The document gets the action first. Only when it reports the action as not handled does
         // 12 open the index, 13 close it and 30 go to the reader's commandAction. Other numbers
         // do nothing.
         if (!doc.interactionEvent(action)) {
         switch (action) {
            case 12:
                doc.showIndex(true);
                break;
            case 13:
               doc.showIndex(false);  
               break;
            case 30:
               Context.getContext().reader.commandAction(null,null);
               break;
        }
            
         }
         
     }
     
     
    private void commandLabels() { 
        
       // A visible callout offers hide, a page with hidden callouts offers show, and the index
       // offers select and back. In every case outside the index, the left label is the index
       // label.
       if (doc.getCurrentPage().calloutVisible && doc.isIndex()==false) {
            rightLabel=hideLabel;
            leftLabel=indexLabel;
        } else if (doc.getCurrentPage().hasCallouts() && doc.isIndex()==false) {
               rightLabel=showLabel;
               leftLabel=indexLabel;
       } else {
           
            rightLabel="";
            if (doc.isIndex()) {
                leftLabel=selectLabel;
                rightLabel=backLabel;
            } else {
                leftLabel=indexLabel;
                rightLabel="";
            }

       }
   }
  
    private void httpGET(Vector command) { 
        
        
        
        
        // Variables in the URL are replaced before loading. A two-element action discards the
        // response, and otherwise the response is stored in the variable named at index 2. Any
        // failure returns silently and leaves that variable unchanged.
        String url=((String)command.elementAt(1));     
        url=Context.getContext().replaceVariableString(url);
        try {
            if (command.size()==2) {
                Context.load(url);
            }
            else {
                String result=(String)command.elementAt(2);
                Context.getContext().setVarString(result, Context.load(url));
            }
        }  catch (IOException e) {
           return;
        }  catch (SecurityException e) {
            return;
        }
        catch (Exception e) {
            return;
        }      
    }
     
    private void sendSMS(Vector command) { 
          
          // Nothing is sent when the messaging API is unavailable. Variables are replaced in both
          // the number and the message.
          if (!Context.getContext().hasWMA())
            return;

          String number=(String)command.elementAt(1);     
          String message=(String)command.elementAt(2);     
       
          
          
          
          number=Context.getContext().replaceVariableString(number);
          message=Context.getContext().replaceVariableString(message);
          Context.getContext().sendMessage(number, message);
     }

    private void sendBluetooth(Vector command) { 
        
          // Skipped when the Bluetooth API is unavailable. Index 1 is passed on unchanged.
          if (!Context.getContext().hasBTAPI())
            return;
        
          Context.getContext().sendBluetooth((String)command.elementAt(1)); 
        
    }
    
    private void vibrate(Vector command) {
         // Action layout: [tag, Integer frequency, Integer duration], both passed straight to the
         // Context.
         int freq=((Integer)command.elementAt(1)).intValue();
         int duration=((Integer)command.elementAt(2)).intValue();
         Context.getContext().vibrate(freq, duration);
    }
   
    /**
     * Kept from systemInput until commandAction reads them on OK.
     */
    private String systemInputVariable=null;
    private TextField tf=null;
    private void systemInput(Vector command) {
        
        
        
        
        // Action layout: [tag, variable name, initial text, label, Integer constraints, optional
        // Integer max length, default 250]. textactive is set first, so paint and parseCommand
        // pause until the form closes.
        textactive=true;
        int constraints=((Integer)command.elementAt(4)).intValue();
        int length=250;
        if (command.size()==6)
            length=((Integer)command.elementAt(5)).intValue();
        
        systemInputVariable=(String)command.elementAt(1);
        
        
        
       
        try {
        tf = new TextField((String)command.elementAt(3),Context.getContext().replaceVariableString((String)command.elementAt(2)),
                
                                                            length        ,
                           constraints);
        } catch (IllegalArgumentException e) {
            textactive=false;
            return;
        }
               
        
        // The form's OK and Cancel are handled by commandAction, which returns to the displayed
        // canvas.
        Form form=new Form(null);
        form.append(tf);
        
        Command cmdOK=new Command("OK",Command.OK,1);
        form.addCommand(cmdOK);
        Command cmdCancel=new Command("Cancel",Command.CANCEL,1);

        form.addCommand(cmdCancel);        
        form.setCommandListener(this);
        display.setCurrent(form);
    }
    
    
    private void ifswitch(Vector command) {
        
        // Action layout: [tag, variable name, Vector of cases]. Each case is [value, actions], and
        // a null value marks the default case.
        String variablename=(String)command.elementAt(1);
        String value=Context.getContext().getVar(variablename);
        
                
        Vector cases=(Vector)command.elementAt(2);
        Vector caseEntry=null;
        
        Vector defvec=null;
        
        // The first case whose value equals the variable runs its actions and ends the switch. A
        // case with no action list matches but runs nothing. The default runs only when no case
        // matches, including when the variable is unset.
        for (int i=0;i!=cases.size();i++) {
            caseEntry=(Vector)cases.elementAt(i);
            if (caseEntry.elementAt(0)==null) {
                defvec=(Vector)caseEntry.elementAt(1);
                continue;
                
            }
            if (value!=null) {
            if (value.equals((String)caseEntry.elementAt(0))) {      
                // switchactive lets the nested list run inside the outer one, starting from its
                // first action.
                switchactive=true;
                if (caseEntry.size()>1)
                    parseCommand((Vector)caseEntry.elementAt(1));
                switchactive=false;
                return;
            
            }
            }
        }
        
        if (defvec!=null) {
            switchactive=true;
            parseCommand(defvec);
            switchactive=false;
        }
        
        
    }
   
    // key sequence that opens the version info box
    private static final char[] versionCode = new char[] {' ', '#', '6', '2', '9', '#'};
    /**
     * Static, so progress through the key sequence is shared by every canvas instance.
     */
    private static int versionIndex=0;
    /**
     * Built once, then reused each time the sequence is entered.
     */
    private static Box versionBox=null;
    private static boolean about=false;

    private static final String emptyString="";

}
