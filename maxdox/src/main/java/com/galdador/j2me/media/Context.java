/*
 * Holds the player's shared runtime state in static fields: a variable table, an image pool,
 * splash and status texts, and references to optional platform helpers. Callers get the single
 * instance through getContext, whose constructor builds the variable tables. They must then call
 * init with the MIDlet after canvas is assigned, so the screen size and base URL are known.
 * Scripts read and write variables through getVar, setVarString and addVarString, and
 * replaceVariableString expands $(name) references. Images are registered with addImage and filled
 * one per call by load(), which uses loadBytes, an HTTP fetch paired with an expiring record-store
 * cache. initAPIs probes optional APIs by class name, and the sound, messaging, vibration and
 * full-screen methods forward to whichever helper fields are set.
 */
package com.galdador.j2me.media;

import com.galdador.j2me.media.document.Page;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import x.Reader;

/**
 * Serves both as the shared singleton and as the type of the optional helper fields; each
 * forwarding method below checks its helper for null before calling it.
 */
public class Context{
  /**
   * Default splash colours as 0xRRGGBB values; resetDefaultSpash copies them back into
   * splashbackgroundcolor and splashtextcolor.
   */
  public final static int SPLASH_WHITE = 0xffffff;
  public final static int SPLASH_BLACK = 0x000000;
  
  /**
   * Default status texts; the lowercase copies further down hold the live values, and
   * resetDefaultSpash restores them from these.
   */
  public static String SPLASH_TEXT = "Opening Maxdox Document";
  public static String WAIT_TEXT = "Loading data from network";
  public static String OPEN_TEXT = "Opening network connection";
  public static String CACHE_TEXT = "Caching";
  public static String LOADING_CACHE_TEXT = "Loading data from cache";
  /**
   * Put in front of relative paths by loadBytes; init sets it from the Ref-URL property with a
   * trailing slash.
   */
  public static String refUrl;
  /**
   * Cleared when opening an HTTP connection raises SecurityException, after which loadBytes skips
   * the network for the rest of the run.
   */
  public static boolean accessright = true;

  public static String splashtext = SPLASH_TEXT;
  public static String waittext = WAIT_TEXT;
  public static String opentext = OPEN_TEXT;
  public static String cachetext = CACHE_TEXT;
  public static String loadingcachetext = LOADING_CACHE_TEXT;

  public static int splashtextcolor = 0x000000;
  public static int splashbackgroundcolor = 0xffffff;
  public static String splashimage = null;
  public static String defrefurl = null;

  /**
   * Cache expiry settings read by loadBytes: expiry_type 0 treats expiretime as a lifetime in
   * milliseconds after the data store last changed, type 1 uses the period name in expires (DAILY,
   * HOURLY, WEEKLY or MONTHLY).
   */
  public static long expiretime = 0;
  public static int expiry_type = 0;
  public static String expires = "";
  
  public static final String MAXDOX_VERSION="2.2.0";
  public static final String MAXDOX_DATE="2006/12/01 11:46";
  public static final int VERTICALSCROLLBAR=0;
  public static final int HORIZONTALSCROLLBAR=1;

  public static final int PAGE_COORDINATES=0;
  public static final int RELATIVE_COORDINATES=1;
  public static final int SCREEN_COORDINATES=2;

  public static final int BASIC=0;
  public static final int HORIZONTALSCROLL=1;
  public static final int VERTICALSCROLL=2;
  public static final int HORIZONTALFLIP=3;
  public static final int HORIZONTALBAR=4;

  public static final int FORWARD=1;
  public static final int BACKWARD=-1;

  public static final int LEFT_ALIGN=0;
  public static final int CENTER_ALIGN=1;
  public static final int RIGHT_ALIGN=2;
  public static final int JUSTIFY_ALIGN=3;

  public static final int NORMAL=0;
  public static final int DROPSHADOW=1;
  public static final int OUTLINE=2;
  
  public static final int NEXT_PAGE=1;
  public static final int PREVIOUS_PAGE=2;
  public static final int NEXT_CALLOUT=3;
  public static final int PREVIOUS_CALLOUT=4;
  public static final int NEXT_ITEM=6;
  public static final int PREVIOUS_ITEM=7;
  public static final int SELECT_ITEM=8;
  public static final int SHOW_CALLOUT=9;
  public static final int HIDE_CALLOUT=10;
  public static final int SHOWHIDE_CALLOUT=11;
  public static final int INDEX_SHOW=12;
  public static final int INDEX_BACK=13;
  public static final int EXIT_DOCUMENT=30;
  
  /**
   * initAPIs stores 1 or 4 in platformid and 3 in midpid; setUseFullScreenCanvas compares
   * platformid with 4, 1 and 2.
   */
  public static final int STANDARD_J2ME = 0;
  public static final int STANDARD_MIDP2 = 3;
  public static final int SAMSUNG = 4;
  public static final int NOKIA_SERIES_40 = 1;
  public static final int NOKIA_SERIES_60 = 2;
  
  public static final int NONE = -1;
  public static final int ONCE = 0;
  public static final int REPEAT = 10;
  public static final int PINGPONG = 20;
  public static final int BACKWARD_ONCE = 30;
  public static final int BACKWARD_REPEAT = 40;
  /**
   * Single-character command codes; CMD_DELIMETER is the separator character between them.
   */
  public static final char CMD_IF_SWITCH='s';
  public static final char CMD_IF_CASE='c';

  public static final char CMD_SYSTEMINPUT='?';
  public static final char CMD_DEFAULT='D';
  public static final char CMD_SETSCREENPAGE='S';
  public static final char CMD_SETPAGE='P';

  public static final char CMD_SETVAR='V';
  public static final char CMD_ADDVAR='A';
  public static final char CMD_EXIT='E';

  public static final char CMD_SENDSMS='Z';
  public static final char CMD_HTTPGET='X';
  public static final char CMD_BLUETOOTH='B';
  public static final char CMD_VIBRATE='W';
  public static final char CMD_PLATFORMREQUEST='R';
  public static final char CMD_GOTOPAGE='G';
  public static final char CMD_GOTOCHAPTER='C';
  public static final char CMD_RESETSCREENPAGE='N';

  public static final char CMD_DELIMETER = ';';
  
  /**
   * CMD_SOUND marks a sound command in play(), whose second element is matched against the SOUND_
   * letters to pick a player; the SOUND_CMD_ letters are action codes.
   */
  public static final char CMD_SOUND='M';
  public static final char CMD_VIDEO='v';
  public static final char SOUND_MIDI='M';
  public static final char SOUND_MMF='F';
  public static final char SOUND_RINGTONE_OTT='R';
  public static final char SOUND_TONE='T';
  public static final char SOUND_AMR='A';
  public static final char SOUND_MP3='P';
  public static final char SOUND_WAV='W';
  public static final char SOUND_CMD_PLAY = 'p';
  public static final char SOUND_CMD_STOP = 's';
  public static final char SOUND_CMD_REPEAT = 'r';
  /**
   * Collects a tag for each probe initAPIs passes; with the class-name check true and only the
   * media and bluetooth probes passing it reads "sup: truemma blt ".
   */
  public static String apistring = "";

  /**
   * Must be assigned before init and before getVar is asked for the page number or screen page
   * name, since both dereference it.
   */
  public static MediaCanvas canvas=null;
  public static Canvas devicecanvas=null;
  public static String debugerror = null;
  public static Display display = null;

  /**
   * Set by init; getVar, isBacklight, getBinaryURL and loadBytes(InputStream) read application
   * properties through it.
   */
  public static MIDlet midlet=null;
  public static Reader reader=null;

  /**
   * Written by initAPIs; both stay 0 until it runs.
   */
  public static int platformid = 0;
  public static int midpid = 0;
  /**
   * Key enumeration over imagePool, created on the first load() call and advanced by one key per
   * call.
   */
  public static Enumeration files = null;

  public static SoundPlayer soundplayer = null;
  /**
   * Helper instances for optional APIs; a null field makes the matching feature a no-op.
   */
  public static Context samsungimplementation = null;
  public static Context wmaimplementation = null;
  public static Context mmapiimplementation = null;
  public static Context bluetoothapiimplementation = null;
  public static Context midpimplementation = null;
  /**
   * Per-instance tables: named styles, and page templates keyed by page name.
   */
  public Hashtable styles = null;
  public Hashtable pagetemplates = null;

  /**
   * Placeholder that addImage puts in imagePool until load() replaces it with an Image or removes
   * the entry.
   */
  private static final String RESERVED="x"; 
  /**
   * Maps each image path to either the RESERVED placeholder or a loaded Image; shared by all
   * instances.
   */
  public static Hashtable imagePool=new Hashtable();
  /**
   * Set by load() whenever an image fails; this class never clears it.
   */
  public boolean errorPage=false;
  public boolean videoplaying=false;
  
  /**
   * Singleton created lazily by getContext.
   */
  private static Context context=null;
  private static boolean usefullscreencanvas = false;

  /**
   * Record store for persisted variables, opened and closed inside each setVarString call.
   */
  private static RecordStore variableStore = null;
  private static String variableStoreName = "variables";

  private static boolean firstGetVar = true;
  /**
   * Names of variables that setVarString persists, each mapped to its record id as a string, or to
   * "null" while it has no record.
   */
  public static Hashtable storableVariables = null;
  
  /**
   * Live variable values by name; static, yet replaced by every constructor call.
   */
  private static Hashtable variables=null;

  /**
   * Platform substrings for which supportsClassForName reports false, which skips most class-name
   * probes in initAPIs.
   */
  private static String[] badmodels = {
    "3100", 
    "3200", 
    "3300", 
    "3510",
    "3530", 
    "3595", 
    "5100", 
    "6100", 
    "6108", 
    "6200",
    "6220", 
    "6610", 
    "6650", 
    "6800", 
    "7210", 
    "7250"
  };
  
  /**
   * Reserved variable names; the env.time ones, page number, screen page name and free memory are
   * computed in getVar on each read, the rest are stored by the constructor, init or initAPIs.
   */
  private static String envScreenwidth   = "env.screenwidth";
  private static String envScreenheight  = "env.screenheight";
  private static String envLanguage      = "env.language";
  private static String envPlatform      = "env.platform";
  private static String envMaxmem        = "env.maxmem";
  private static String envMemfree       = "env.memfree";
  private static String envHasSMS        = "env.hasSMS";
  private static String envHasMIDI       = "env.hasMIDI";
  private static String envHasMP3        = "env.hasMP3";
  private static String envHasWAV        = "env.hasWAV";
  private static String envHasMMF        = "env.hasMMF";
  private static String envHasBluetooth  = "env.hasBluetooth";
  private static String envPageNumber    = "env.pagenumber";
  private static String envScreenpagename= "env.screenpagename";
  private static String envTime          = "env.time";
  private static String envHour          = "env.timehour";
  private static String envDate          = "env.timedate";
  private static String envMin           = "env.timemin";
  private static String envMonth         = "env.timemonth";
  private static String envSec           = "env.timesec";
  private static String envDay           = "env.timeday";
  
  public static final int CHARWRAP=0;
  public static final int WORDWRAP=1;
  
  /**
   * Replaces the static variables and storableVariables tables, so building a second Context
   * discards every variable set so far. Capability flags start at "0" until initAPIs raises them,
   * and env.maxmem is total heap in KB, e.g. 2097152 bytes gives "2048".
   */
  public Context(){
    variables=new Hashtable();
    styles=new Hashtable();
    pagetemplates=new Hashtable();
    storableVariables=new Hashtable();
      
    variables.put(envHasSMS,"0");
    variables.put(envHasMIDI,"0");
    variables.put(envHasMP3,"0");
    variables.put(envHasWAV,"0");
    variables.put(envHasBluetooth,"0");
    variables.put(envHasMMF,"0");
    
    variables.put(envLanguage,getLanguage());
    
    // If reading the property throws, "applet" is recorded; a null property is stored as the
    // string "null".
    try{
      variables.put(envPlatform,""+System.getProperty("microedition.platform"));
    }catch (Exception e){
      variables.put(envPlatform,"applet");      
    }
    
    variables.put(envMaxmem,""+Runtime.getRuntime().totalMemory()/1024L);
  }
  
  /**
   * Restores both splash colours and all five status texts; splashimage and defrefurl are left
   * unchanged.
   */
  public static final void resetDefaultSpash()
  {
    splashbackgroundcolor = SPLASH_WHITE;
    splashtextcolor = SPLASH_BLACK;
    splashtext = SPLASH_TEXT;
    waittext = WAIT_TEXT;
    opentext = OPEN_TEXT;
    cachetext = CACHE_TEXT;
    loadingcachetext = LOADING_CACHE_TEXT;
  }
  
  /**
   * Returns null for an unknown name; addPageTemplate replaces any template with the same
   * pagename.
   */
  public Page getPageTemplate(String name){
    return (Page)pagetemplates.get(name);
  }
  
  public void addPageTemplate(Page page){
    pagetemplates.put(page.pagename,page);
  }
  
  /**
   * Cache state for loadBytes: the expiry check runs once, and requiresdownload and
   * rmsmustbeinitialized then decide whether the cache is read and whether fetched data is written
   * back.
   */
  private static boolean checkedexpiry = false;
  private static boolean requiresdownload = false;
  private static boolean rmsmustbeinitialized = false;
  
  private static boolean nonproversion = false;
  
  /**
   * Fetches the bytes for url through a record-store cache: "data" holds contents and "urls" holds
   * "url;recordId" strings linking each URL to its record.
   */
  public static byte[] loadBytes(String url)throws java.io.IOException{
    nonproversion = true;
  	if(nonproversion){
  		return null;
  	}
    long lastmodified = 0;
    if(!checkedexpiry){
      // No record stores at all means nothing is cached yet, so data must be downloaded and the
      // cache created.
      if(RecordStore.listRecordStores() != null){
        // Errors in this block are swallowed; an exception before checkedexpiry is set leaves the
        // check to run again on the next call.
        try{
          RecordStore rs = RecordStore.openRecordStore("data", false);
          if(rs == null){
            requiresdownload = true;
            rmsmustbeinitialized = true;
            checkedexpiry = true;
          }
          else{
            lastmodified = rs.getLastModified();
            rs.closeRecordStore();
            checkedexpiry = true;
            // Type 0 example: last change at 1000 ms, expiretime 500, now 1600 gives 1000 + 500 -
            // 1600 = -100, so both stores are deleted and refilled on this run.
            if(expiry_type == 0){
              if(lastmodified + expiretime -
               System.currentTimeMillis() <= 0){
                requiresdownload = true;
                RecordStore.deleteRecordStore("data");
                RecordStore.deleteRecordStore("urls");
                rmsmustbeinitialized = true;
              }
            }
            else if(expiry_type == 1){
              // Type 1 compares calendar fields of the last change and of now; a period name
              // matching none of the four never expires the cache.
              Calendar rmsmodified = Calendar.getInstance();
              Calendar current = Calendar.getInstance();
              rmsmodified.setTime(new Date(lastmodified));
              current.setTime(new Date(System.currentTimeMillis()));
              // Only the day of month is compared, so the same day number in a later month counts
              // as unchanged.
              if(expires.equals("DAILY")){
                if(current.get(Calendar.DATE) != 
                rmsmodified.get(Calendar.DATE)){
                  requiresdownload = true;
                  RecordStore.deleteRecordStore("data");
                  RecordStore.deleteRecordStore("urls");
                  rmsmustbeinitialized = true;
                }
              }
              else if(expires.equals("HOURLY")){
                if((current.get(Calendar.DATE) != 
                rmsmodified.get(Calendar.DATE)) 
                || (current.get(Calendar.HOUR_OF_DAY) != 
                rmsmodified.get(Calendar.HOUR_OF_DAY))){
                  requiresdownload = true;
                  RecordStore.deleteRecordStore("data");
                  RecordStore.deleteRecordStore("urls");
                  rmsmustbeinitialized = true;
                }
              }
              else if(expires.equals("MONTHLY")){
                if(current.get(Calendar.MONTH) !=
                rmsmodified.get(Calendar.MONTH)){
                  requiresdownload = true;
                  RecordStore.deleteRecordStore("data");
                  RecordStore.deleteRecordStore("urls");
                  rmsmustbeinitialized = true;
                }
              }
              else if(expires.equals("WEEKLY")){
                current.set(Calendar.DAY_OF_WEEK, 
                Calendar.SUNDAY);
                rmsmodified.set(Calendar.DAY_OF_WEEK, 
                Calendar.SUNDAY);
                if((current.get(Calendar.MONTH) != 
                rmsmodified.get(Calendar.MONTH)) || 
                (current.get(Calendar.DATE) != 
                rmsmodified.get(Calendar.DATE))){
                  requiresdownload = true;
                  RecordStore.deleteRecordStore("data");
                  RecordStore.deleteRecordStore("urls");
                  rmsmustbeinitialized = true;
                }
              }
            }
          }
        }
        catch(Exception rse){
        }
      }
      else{
        rmsmustbeinitialized = true;
        requiresdownload = true;
        checkedexpiry = true;
      }
    }
    byte[] data=null;
    // Scans "urls" from the newest id downward, and the last match seen wins. Ids are taken as
    // nextrecord-1 down to nextrecord-count, so a gap left by a deleted record makes getRecord
    // throw, the catch swallows it, and the network path supplies the data.
    if(!requiresdownload){
      MediaCanvas.loadingCacheOn();
      int recordId = -1;
      try{
        RecordStore rs = RecordStore.openRecordStore("data", true);
        RecordStore urlstore = 
        RecordStore.openRecordStore("urls", true);
        int nextrecord = urlstore.getNextRecordID();
        for (int i = 1;i<=urlstore.getNumRecords(); i++){
          String s = new String(urlstore.getRecord(nextrecord - i));
          // Each urls record splits at its first ';', e.g. "a.png;3" gives URL "a.png" and data
          // record 3.
          String u = s.substring(0, s.indexOf(';'));
          if(u.compareTo(url) == 0){
            String str = s.substring(s.indexOf(';')+1);
            
            recordId = Integer.parseInt(str);
          }
        }
    		if(recordId != -1){
          data = rs.getRecord(recordId);
    		}
    		rs.closeRecordStore();
    		urlstore.closeRecordStore();
  		}
  		catch(Exception rse){
      }
    }
      
    MediaCanvas.maxdoxOn();
    if( data != null)
      return data;    
    // The network is tried only while access has not been refused; otherwise the null data is
    // returned.
    if(accessright){
      try{
        InputStream is=null;
        HttpConnection hc=null;
        StringBuffer response=null;
        // Relative paths get refUrl prepended, e.g. refUrl "base/" and url "img.png" give
        // "base/img.png".
        if(!url.toLowerCase().startsWith("http:")) 
          url=refUrl+url;
        MediaCanvas.gprsOn();
        hc=(HttpConnection)Connector.open(url);
        hc.setRequestMethod(HttpConnection.GET);
        is=hc.openInputStream();
      // With a known content length exactly that many bytes are read, one read() each; the first
      // byte is read before loadingOn is called.
      int length=(int) hc.getLength();
      int actual=0;
      if(length>0){
          data = new byte[length];
          int i = 0;
          data[i++] = (byte)is.read();
          MediaCanvas.loadingOn();
          for(;i<length;i++) {
            data[i]=(byte)is.read();
          }
        }
      else{
        DataInputStream dis=new DataInputStream(is);
        response=new StringBuffer();
        int ch;
        try{
          ch=dis.readUnsignedByte();
          response.append((char)ch);
          MediaCanvas.loadingOn();
          while(true){
            ch=dis.readUnsignedByte();
            response.append((char)ch);
          } 
        }
        catch(EOFException end){
          // If the DataInputStream produced nothing, a plain read() loop is tried on the raw
          // stream.
          if(response.length()<=0&&(ch=is.read())!=-1){
              MediaCanvas.loadingOn();
            response.append((char)ch);
            while((ch=is.read())!=-1){
              response.append((char)ch);
            }
          }
          // The chars go back to bytes with the default encoding, and length then holds the char
          // count.
          data = response.toString().getBytes();
          length = response.length();
          dis.close();
        }
      }      
        is.close();
      hc.close();
        // Fetched data is cached only when the cache was found missing or expired; the data record
        // and its "url;id" link are written together, and store errors are ignored.
        if(rmsmustbeinitialized){
          int recordId = -1;
          MediaCanvas.cachingOn();
        try{
          RecordStore rs = 
          RecordStore.openRecordStore("data", true);
              RecordStore urlstore = 
          RecordStore.openRecordStore("urls", true);
              if(rs != null && urlstore != null){
                recordId = rs.addRecord(data, 0, data.length);
                String urlid = url + ";" +recordId;
                urlstore.addRecord(urlid.getBytes(),0, 
                urlid.getBytes().length);
                rs.closeRecordStore();
                urlstore.closeRecordStore();
        }
      }
          catch(Exception rmse){
          }
        }
        MediaCanvas.maxdoxOn();
        return data;
      }
      catch(java.lang.SecurityException sex){
        // Refused access is remembered and null is returned instead of the exception.
        accessright = false;
        return null;
      }
    }
    return data;
  }
  
  /**
   * Reads is to its end and closes it. Each byte becomes a char from 0 to 255; when the
   * Is-Emulator property is "true", ISO8859_1 turns those chars back into the same bytes,
   * otherwise the default encoding is used. Requires midlet to be set.
   */
  public static byte[] loadBytes(InputStream is)throws java.io.IOException,
  java.lang.SecurityException{
    int length=0,actual=0;
    byte[] data=null;
    StringBuffer response=new StringBuffer();
    int ch;
    while((ch=is.read())!=-1) response.append((char)ch);
    String emulator = midlet.getAppProperty("Is-Emulator");
    if(emulator != null && emulator.equals("true")){
      data=response.toString().getBytes("ISO8859_1");
    }
    else
      data=response.toString().getBytes();
    length=response.length();
    is.close();
    response=null;
    return data;
  }

  public static String load(String url)throws java.io.IOException, 
  java.lang.SecurityException{
    return load(url,null);
  }
  
  /**
   * Last loaded bytes, kept in a static field between calls.
   */
  private static byte[] bt = null;
  
  /**
   * Decodes with encoding when one is given; an unsupported name is recorded in debugerror and the
   * default decoding is used instead.
   */
  public static String load(String url,String encoding)throws 
  java.io.IOException, java.lang.SecurityException{
    bt=loadBytes(url);
    // A null from loadBytes becomes an IOException naming the URL.
    if(bt==null) throw new IOException("No data for " + url);
    try{
      if(encoding!=null){
        String pop = new String( bt, encoding );
        return pop;
      }
    }catch(UnsupportedEncodingException uee){
      Context c = getContext();
      c.debugerror = uee.toString();
    }
    return (new String(bt));
  }

  public final static Context getContext(){
    if(context==null) context=new Context();
    return context;
  }

  /**
   * Returns 0 to 99 from the clock's milliseconds, e.g. 1234567 gives 67.
   */
  public static int getCoordinate(){
    return (int)(System.currentTimeMillis()%100);
  }

  public static boolean isFullScreenCanvas(){
    return usefullscreencanvas;
  }

  /**
   * A missing Back-Light property means on; otherwise a value whose trimmed uppercase form starts
   * with T, such as "true" or " t", means on and anything else off.
   */
  public final boolean isBacklight()
  {
    String lg = midlet.getAppProperty("Back-Light");
    if(lg==null) return true;
    if(lg!=null){
      lg=lg.trim().toUpperCase();
      if(lg.startsWith("T")) return true;
    }
    return false;
  }

  /**
   * Returns the application property below, or null when it is absent.
   */
  public final static String getBinaryURL()
  {
    String lg = midlet.getAppProperty("Maxdox-Binary-URL");
    return lg;
  }

  /**
   * Returns an Image only after load() has filled its slot; a null path, an unknown path or one
   * still holding the placeholder gives null.
   */
  public final Image getImage(String path){
    if(path!=null) 
    {
      if(!imagePool.containsKey(path))
      {
        return null;
      }
      if(imagePool.get(path) instanceof Image) 
        return (Image)imagePool.get(path);     
    }
    return null;
  }

  /**
   * Keeps the lowercase language part of the locale, e.g. "en-US" gives "en"; an absent or
   * unreadable locale gives "default".
   */
  public final String getLanguage(){
    String loc=null;
    try{
      loc=System.getProperty("microedition.locale");
    }catch(Exception e){
    }
    if(loc==null) return "default";
    if(loc.indexOf("-")!=-1) 
      loc=loc.substring(0,loc.indexOf("-"));    
    loc=loc.toLowerCase();
    return loc;
  }
  
  public final void setMIDP(Context midp){
    midpimplementation=midp;
  }

  /**
   * Resolves a name in this order: live time fields, page number, screen page name and free memory
   * in KB, then the variables table, then an application property of the same name, else null.
   */
  public final String getVar(String var){
    if(firstGetVar){
    }    
    // Time values are read fresh each call; an env.time name matching none of these falls through
    // to the table lookup.
    if(var.startsWith("env.time")){
      Calendar cal = Calendar.getInstance();
      if(var.equals(envDate))
        return ""+cal.get(Calendar.DATE);
      // Calendar months count from 0, so January is stored as 0 and shown as 1.
      if(var.equals(envMonth))
        return ""+(cal.get(Calendar.MONTH)+1);
      if(var.equals(envHour))
        return ""+cal.get(Calendar.HOUR_OF_DAY);
      if(var.equals(envMin))
        return ""+cal.get(Calendar.MINUTE);
      if(var.equals(envSec))
        return ""+cal.get(Calendar.SECOND);
      // Formats day.month.year hour:minute with only the minute padded, so minute 7 shows as
      // ":07".
      if(var.equals(envTime)){
        String date = ""+cal.get(Calendar.DATE);
        date += "."+(cal.get(Calendar.MONTH)+1);
        date += "."+cal.get(Calendar.YEAR);
        date += " "+cal.get(Calendar.HOUR_OF_DAY);
        if(cal.get(Calendar.MINUTE) < 10)
          date += ":0"+cal.get(Calendar.MINUTE);
        else
          date += ":"+cal.get(Calendar.MINUTE);
        return date;
      }
      // Calendar numbers the weekdays from Sunday as 1 to Saturday as 7.
      if(var.equals(envDay)){
        int day = cal.get(Calendar.DAY_OF_WEEK);
        switch(day){
          case 1:
            return "Sunday";
          case 2:
            return "Monday";
          case 3:
            return "Tuesday";
          case 4:
            return "Wednesday";
          case 5:
            return "Thursday";
          case 6:
            return "Friday";
          case 7:
            return "Saturday";
        }
        return "";
      }
    }
    // Both values come from the canvas's document manager; with no screen page the name is "".
    if(var.equals(envPageNumber))
      return ""+canvas.getDocumentManager().getPageNumber();
    if(var.equals(envScreenpagename))
      if(canvas.getDocumentManager().getScreenPage() != null)
        return canvas.getDocumentManager().getScreenPage().pagename;
      else
        return "";
    if(var.equals(envMemfree))
      return ""+Runtime.getRuntime().freeMemory()/1024L;
    if(variables.containsKey(var))
      return (String)variables.get(var);
    if(midlet.getAppProperty(var)!=null)
      return midlet.getAppProperty(var);
    return null;
  }

  /**
   * Expands $(name) references in val, then stores it. For a name in storableVariables the old
   * record, if any, is deleted and "name;value" is added to the variable store, with the new id
   * saved for the name; if adding fails the entry becomes "null". The in-memory value is set
   * either way.
   */
  public final void setVarString(String var,String val){
    if(storableVariables.containsKey(var)){
      try{
        variableStore = RecordStore.openRecordStore(variableStoreName, true);
      }catch(Exception e){
      }
      int recId = 0;
      if(!((String)storableVariables.get(var)).equals("null")){
        recId = Integer.parseInt((String)storableVariables.get(var));
        try{
          variableStore.deleteRecord(recId);
        }catch(Exception de){
        }
      }
      val = replaceVariableString(val);
      try{
        // getNextRecordID is read before addRecord, so it is the id addRecord assigns.
        recId = variableStore.getNextRecordID();
        storableVariables.put(var,""+recId);
        String stor = var + ';' + val;
        variableStore.addRecord(stor.getBytes(),0,stor.getBytes().length);
      }catch(Exception e){
        storableVariables.put(var, "null");
      }
      try{
        variableStore.closeRecordStore();
      }catch(Exception ce){
      }
      variables.put(var,val);
      return;
    }
    val = replaceVariableString(val);
    variables.put(var,val);
  }
  
  /**
   * Adds val to the current value as integers, treating a missing or empty current value as 0,
   * e.g. "3" plus "4" stores "7". If either side is not an integer the sum stays 0 and "0" is
   * stored.
   */
  public final void addVarString(String var, String val){
    String oldval = getVar(var);
    if(oldval == null)
      oldval = "0";
    if("".equals(oldval))
      oldval =  "0";
    val = replaceVariableString(val);
    int sum = 0;
    try{
      int numval1 = Integer.parseInt(val);
      int numval2 = Integer.parseInt(oldval);
      sum = numval2 + numval1;
    }catch(Exception e){
    }
    setVarString(var,""+sum);
  }
  
  /**
   * Registers a path for load() without replacing an entry that is already loaded or reserved.
   */
  public final void addImage(String path){  
    if(path==null) return;
    if(imagePool.get(path)==null) imagePool.put(path,RESERVED);
  }
  
  /**
   * Media support is reported when either audio helper is set.
   */
  public final boolean hasMMAPI(){
    return ((samsungimplementation != null) || (mmapiimplementation != null));
  }
  
  public final boolean hasWMA(){
    return (wmaimplementation != null);
  }

  public final boolean hasBTAPI(){
    return bluetoothapiimplementation != null;
  }

  /**
   * Probes optional APIs by class name: each probe loads a platform class and, if present,
   * instantiates a helper class from package x; an exception skips only that probe. Results go to
   * the env.has flags, apistring, midpid and finally platformid.
   */
  public final void initAPIs()
  {
    int flp = 0;
    // On a listed model only the full-canvas, audio-clip and bluetooth probes run.
    apistring += "sup: " + supportsClassForName();    
    if(supportsClassForName()){
      try {
        Class.forName("javax.microedition.media.Manager");
        Class c1=Class.forName("x.MediaApi");
        c1.newInstance();
        apistring += "mma ";
        // Queries mmapiimplementation for three audio types; an exception here is printed, and
        // flags not yet raised stay "0".
        if(mmapiimplementation.isSupportedType("audio/x-wav"))
          variables.put(envHasWAV,"1");
        if(mmapiimplementation.isSupportedType("audio/mpeg"))
          variables.put(envHasMP3,"1");
        if(mmapiimplementation.isSupportedType("audio/midi"))
          variables.put(envHasMIDI,"1");
      } catch (Exception e) {
        System.out.println("load failed: " + e);
      } 
      try {
        Class.forName("javax.wireless.messaging.MessageConnection");
        Class c1=Class.forName("x.SMSMessaging");
        c1.newInstance();
        apistring += "wma ";
        variables.put(envHasSMS,"1");
      } catch (Exception e) {
      } 
      if(flp==0) {
        try {
         Class.forName("javax.microedition.lcdui.game.GameCanvas");
          apistring += "M2P ";
          Class c1=Class.forName("x.MIDP");
          c1.newInstance();
          midpid = STANDARD_MIDP2;
          apistring += "M2C ";
        } catch (Exception e) {
        } 
      }
    }
    // Finding the full-canvas class sets flp to 1, which skips the audio-clip probe below.
    if(flp==0) {
      try {
        Class.forName("com.nokia.mid.ui.FullCanvas");
        flp=NOKIA_SERIES_40;
        apistring += "nfs ";
      } catch (Exception e) {
      } 
    }
    // Runs only while flp is 0 or 3; success sets flp to 4 and raises the MMF and SMS flags.
    if((flp==0)||(flp==3)) {
      try {
        Class.forName("com.samsung.util.AudioClip");
        Class c1=Class.forName("x.Sam");
        c1.newInstance();
        flp = SAMSUNG;
        apistring += "sac ";
        variables.put(envHasMMF,"1");
        variables.put(envHasSMS,"1");
      } catch (Exception e) {
      } 
    }
    try {
      Class.forName("javax.bluetooth.DiscoveryAgent");
      Class c1=Class.forName("x.BluetoothClient");
      c1.newInstance();
      apistring += "blt ";
      variables.put(envHasBluetooth,"1");
    } catch (Exception e) {
    } 
    // platformid stays 0 when neither vendor probe succeeded.
    platformid = flp;
  }
  
  /**
   * Loads one pooled image per call, returning true while keys remain and false once the
   * enumeration is exhausted, so repeated calls walk the pool. Paths starting with "/" are read as
   * application resources, others as bytes through loadBytes.
   */
  public final boolean load(){
    if(files==null) files=imagePool.keys();
    if(!files.hasMoreElements()) return false;
    String p=(String)files.nextElement();
    // An already loaded entry is skipped but still counts as a step.
    if(imagePool.get(p) instanceof Image) return true;
    Image img=null;
    if(p.toLowerCase().startsWith("/")){
      try{
        img=Image.createImage(p);
      }catch(IOException e){
        img=null;
        errorPage=true;
      }catch(IllegalArgumentException e){
        img=null;    
        errorPage=true;
      }
    }
    else {
      try{ 
        // A null from loadBytes fails inside this try as well and is handled like any other
        // failure.
        byte[] imgBytes=loadBytes(p);
        img=Image.createImage(imgBytes,0,imgBytes.length);
      }catch(Exception exe) {
        img=null;
        errorPage=true;
      }
    }
    // A failed image leaves the pool, so getImage gives null for it while errorPage records the
    // failure.
    if(img!=null)  imagePool.put(p,img);
    else imagePool.remove(p);
    return true;
  }
  
  public final void removeImage(String path){
    if(path!=null) {
      imagePool.remove(path);  
    }
  }
  
  /**
   * Replaces each "$(name)" whose name getVar resolves and leaves unknown names as written, e.g.
   * "a$(x)b" with x = "5" gives "a5b". After each match the scan resumes one character further on.
   * A "$(" with no later ')' makes substring throw.
   */
  public final String replaceVariableString(String s){
    int i = 0;
    String varname = null;
    String varval = null;
    String value = null;
    while(i >= 0){
      i = s.indexOf("$(",i);
      if(i >= 0){
        varname = s.substring(i+2,s.indexOf(')',i));
        value = getVar(varname);
        if(value != null){
          s = s.substring(0,i)+value+s.substring(s.indexOf(')',i)+1);
        }
        i++;
      }
    }
    return s;
  }

  /**
   * Returns false when the platform string contains a listed model at an index above 0, e.g.
   * "ab3100" matches at index 2; a string that starts with the model, or a null or unreadable
   * property, gives true.
   */
  public final boolean supportsClassForName(){
    String plat = null;
    try{
      plat = System.getProperty("microedition.platform");
    }catch(Exception e){
      return true;
    }
    int lenght = badmodels.length;
    if(plat == null)
      return true;
    for(int i = 0;i<lenght;i++){
      if(plat.indexOf(badmodels[i]) > 0)
        return false;
    }
    return true;
  }

  /**
   * Acts only when a MIDP helper is set: the helper switches the canvas, then
   * setUseFullScreenCanvas records the mode.
   */
  public void setFullScreenMode(
    javax.microedition.lcdui.Canvas c, boolean mode){
    if(midpimplementation!=null){
      midpimplementation.setFullScreenMode(c,mode);
      setUseFullScreenCanvas(c,mode);
    }
  }

  public static void forceFullScreenMode(){
    usefullscreencanvas = true;
  }

  public static void setUseFullScreenCanvas(Canvas c, boolean mode){
    // Without a reported platform, 176x182 and 176x204 canvases stay out of full screen
    String plat = "Clint&Mika-platform"; 
    // plat keeps its initial non-null value only if the read throws, so the size checks below
    // apply only when the property is null.
    try{
      plat = System.getProperty("microedition.platform");
    }catch(Exception e){
    }
    // The size checks run only when platformid is not 4, 1 or 2; otherwise the requested mode is
    // stored as is.
    if((platformid!=SAMSUNG)&&(platformid!=NOKIA_SERIES_40)&&
      (platformid!=NOKIA_SERIES_60)&&(plat==null)){
      if((c.getWidth() == 176)&&(c.getHeight() == 182)){
        usefullscreencanvas = false;
      }
      else
        if((c.getWidth() == 176)&&(c.getHeight() == 204)){
          usefullscreencanvas=false;
        }
      else
      usefullscreencanvas=mode;
    }
    else{
      usefullscreencanvas=mode;
    }
  }

  public void playJ2MENote(){
  }
  
  /**
   * Prefers the messaging helper and falls back to the MMF helper; with neither, nothing is sent.
   */
  public void sendMessage(String number,String message){
    if(wmaimplementation!=null) wmaimplementation.sendMessage(number,message);
    else if(samsungimplementation!=null) samsungimplementation.sendMessage(
    number,message);
  }
  
  public void stopMMFTune(){
    if(samsungimplementation!=null) samsungimplementation.stopMMFTune();
  }

  public void playMMFTune(String mmf,int volume){
    if(samsungimplementation!=null) samsungimplementation.playMMFTune(mmf,
    volume);
  }
  
  public void sendBluetooth(String filename){
    if(bluetoothapiimplementation!=null){ 
      bluetoothapiimplementation.sendBluetooth(filename);
    }
  }

  /**
   * soundplayer takes precedence over the MMF helper.
   */
  public void vibrate(int freq,int duration){ 
    if(soundplayer!=null) 
      soundplayer.vibrate(freq,duration);
    else if(samsungimplementation!=null)    
      samsungimplementation.vibrate(freq,duration);
  }

  /**
   * Must run after canvas is assigned and a Context is constructed, since it writes the screen
   * size into variables. A Ref-URL of "base" becomes "base/"; without one, defrefurl or "" is
   * used.
   */
  public static void init(MIDlet m) {
    midlet=m; 
    refUrl=midlet.getAppProperty("Ref-URL");
    if(refUrl!=null){
      refUrl=refUrl.trim();
      if(!refUrl.endsWith("/")) refUrl+="/";
    }
    else {
      if(defrefurl != null)
        refUrl=defrefurl;
      else
        refUrl= "";
    }
    variables.put(envScreenwidth,""+canvas.getCanvasWidth());
    variables.put(envScreenheight,""+canvas.getCanvasHeight());
  }

  public static String getRefURL(){
      return refUrl;
  }

  /**
   * Stops playback on each audio helper that is set.
   */
  public void stop() {
    if(mmapiimplementation!=null) mmapiimplementation.stop();
    if(samsungimplementation!=null) samsungimplementation.stopMMFTune();
  }

  /**
   * Tones take two Integers from elements 4 and 5, ringtone and MMF sounds a String at 3 and an
   * Integer at 6; other sound types and all non-sound commands go to the media helper.
   */
  public void play(Vector command){
    // element 0 is the command type, element 1 the sound type
    char type=((Character)command.elementAt(0)).charValue();
    if(type==CMD_SOUND){
      char soundtype = 
        ((Character)command.elementAt(1)).charValue();
      if(soundtype== SOUND_TONE){
        if(soundplayer!=null) soundplayer.playTone(
          ((Integer)command.elementAt(4)).intValue(),
          ((Integer)command.elementAt(5)).intValue());
      }
      else if(soundtype == SOUND_RINGTONE_OTT)
      {
        if(soundplayer!=null) soundplayer.playSound(
          ((String)command.elementAt(3)),
          ((Integer)command.elementAt(6)).intValue());
      }
      else if(soundtype == SOUND_MMF)
      {
        if(samsungimplementation!=null) samsungimplementation.playMMFTune(
          ((String)command.elementAt(3)),
          ((Integer)command.elementAt(6)).intValue());
      }
      else{
        if(mmapiimplementation!=null) mmapiimplementation.play(command);
      }
    }
    else{
      if(mmapiimplementation!=null) mmapiimplementation.play(command);
    }
  }

  /**
   * Without a MIDP helper no request is made, yet true is returned.
   */
  public boolean platformRequest(String url){
    if(midpimplementation != null)
      return midpimplementation.platformRequest(url);
    return true;
  }

  /**
   * Returns false when no media helper is set.
   */
  public boolean isSupportedType(String soundtype){
    if(mmapiimplementation != null)
      return mmapiimplementation.isSupportedType(soundtype);
    return false;
  }  

}
