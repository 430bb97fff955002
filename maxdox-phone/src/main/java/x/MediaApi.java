/*
 * Plays audio and video through the Mobile Media API for the engine, holding at most one Player at
 * a time. play() always calls stop() first, then builds a player from a vector of parameters whose
 * first element picks the audio layout ('M') or the video layout (anything else). Video playback
 * sets videoplaying on Context.getContext() for its run and draws over devicecanvas, and stop()
 * clears that flag again. playerUpdate() hands stop, close and end-of-media events from the video
 * player to Context.getContext().stop(), and isSupportedType() answers from a cached list of
 * content types.
 */
package x;

import com.galdador.j2me.media.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public class MediaApi extends Context implements PlayerListener {

    /**
     * The only player held; stop() closes it and sets it to null, and play() replaces it.
     */
    private Player player = null;
    private VolumeControl volumeControl = null;
    /**
     * Controls of the last realized player, refilled by each play() call.
     */
    private Control[] controls = null;
    private VideoControl videoControl = null;
    /**
     * Filled by the first isSupportedType() call and reused after that.
     */
    private String supportedTypes[] = null;

    public MediaApi() {
        // Registers this instance as mmapiimplementation on the object returned by Context.getContext().
        Context.getContext().mmapiimplementation = this;
    }

    /**
     * Stops and closes the current player, and clears videoplaying, which Reader's loop checks before
     * repainting. Without a player it does nothing.
     */
    public void stop() {        

        // Nothing is playing, so nothing is closed and videoplaying is left as it is.
        if(this.player == null)
            return;

        try {
            if (Context.getContext().videoplaying) {                
                Context.getContext().videoplaying = false;
            }            
            player.stop();
            player.close();
            player = null;
        }
        catch (MediaException e) {
            // Even when stopping fails, the player is closed and dropped, so play() never keeps a
            // player that failed to stop.
            player.close();
            player = null;
            
        }   
    }
    
    /**
     * Audio layout: [0]='M', [1] type letter, [3] source, [6] volume. Video layout: [1],[2] x and
     * y, [3] position mode, [4],[5] width and height, [6],[7] shift in percent of the size, [9]
     * file, [10] loop control, [11] volume. Elements are unboxed by cast, so a wrong type or a
     * short vector throws ClassCastException or ArrayIndexOutOfBoundsException, which no catch
     * block here handles.
     */
    public void play(Vector params)
    {        
        // The previous player is closed before a new one is made, so only one plays at a time.
        this.stop();
        
        if((char)((Character)params.elementAt(0)) == 'M')
        {      
            char type   = (Character)params.elementAt(1);            
            char media   = (Character)params.elementAt(2);            
            String source   = (String)params.elementAt(3);         
            int x   = (Integer)params.elementAt(4);            
            int y   = (Integer)params.elementAt(5);            
            int volume   = (Integer)params.elementAt(6);            
            
            String mimetype = null;            
            
            // A type letter other than M, W, A or P leaves mimetype null, and that null is passed
            // to createPlayer as is.
            switch(type)
            {       
                case 'M':
                    mimetype = "audio/midi";    
                    break;
                case 'W':
                    mimetype = "audio/x-wav";    
                    break;                    
                case 'A':
                    mimetype = "audio/amr";                        
                    break;
                case 'P':
                    mimetype = "audio/mp3";
                    break;
            }                        
            
            // Clamped to 0..100, the range VolumeControl.setLevel takes: 150 becomes 100 and -5
            // becomes 0.
            if(volume > 100)
                volume = 100;
            
            if(volume < 0)
                volume = 0;                            

            try {
                if(!source.startsWith("http://")) {
                    
                    InputStream instr = null;

                    // "$(key)": the media bytes come from a string looked up by key
                    if(source.startsWith("$(")) {
                        // The key is the text between "$(" and the last character, so "$(tune)"
                        // gives "tune". A missing value ends play() with nothing playing, since
                        // stop() already ran.
                        String content = Context.getContext().getVar(source.substring(2, (source).length()-1));
                        if(content == null)
                            return;
                        // ISO-8859-1 maps each char 0..255 to one byte, so a string holding raw
                        // media bytes comes back as those bytes.
                        instr = new ByteArrayInputStream(content.getBytes("iso-8859-1"));
                    } else {
                        instr = getClass().getResourceAsStream(source);
                    }

                    // When no resource has that name, the source string itself is passed to
                    // Manager as a locator.
                    player = (instr != null) ? Manager.createPlayer(instr, mimetype) : null;

                    if(player == null) {
                        player = Manager.createPlayer(source);
                    }
                } else {
                    player = Manager.createPlayer(source);
                }
                // realize() must come first, since getControls() throws IllegalStateException on
                // an unrealized player.
                player.realize(); 


                controls = ((Controllable)player).getControls(); 

                // Each VolumeControl found gets the clamped level; no listener is added on this
                // path, so the end of audio is not reported through playerUpdate().
                for(int i=0; i < controls.length; i++) {
                    if (controls[i] instanceof VolumeControl) {
                        this.volumeControl = (VolumeControl)controls[i];
                        if (volumeControl != null) {
                            volumeControl.setLevel(volume);
                        }
                    }
                }


                player.start();
            }
            catch (UnsupportedEncodingException uee) {
                System.out.println(uee);                
            }
            catch (MediaException pe) {
                System.out.println(pe);
            }
            catch (IOException er) {
                System.out.println(er);
            }
        } else {

            try {
                // Set first so Reader's loop stops repainting while the player is built; the
                // unknown-prefix return and both catch blocks clear it again.
                Context.getContext().videoplaying = true;

                int x = (Integer)params.elementAt(1);
                int y = (Integer)params.elementAt(2);
                int position = (Integer)params.elementAt(3);
                int width = (Integer)params.elementAt(4);
                int height = (Integer)params.elementAt(5);
                int shiftx = (Integer)params.elementAt(6);
                int shifty = (Integer)params.elementAt(7);
                String file = (String)params.elementAt(9);
                int loopControl = (Integer)params.elementAt(10);
                int volume = (Integer)params.elementAt(11);

                // The name is passed through Context.getContext().replaceVariableString before the prefix checks, so the checks
                // apply to its result.
                file = Context.getContext().replaceVariableString(file);

                // A "/" prefix means a jar resource, always read as video/3gpp; any other name is
                // neither played nor reported.
                if(file.startsWith("http://")) {
                    player = Manager.createPlayer(file);
                } else if(file.startsWith("/")) {
                    InputStream resourceStream = getClass().getResourceAsStream(file);                    
                    // Turning a missing resource into MediaException sends it to the catch that
                    // resets videoplaying.
                    if(resourceStream == null) throw new MediaException(file);
                    player =
                            Manager.createPlayer(resourceStream, "video/3gpp");
                } else {
                    Context.getContext().videoplaying = false;
                    return;
                }
                player.realize();
                player.prefetch();
                // The listener is added before start(), so an end that comes soon after starting
                // still reaches playerUpdate().
                player.addPlayerListener(this);                    

                // Mode 1 example: on a 240-pixel-wide canvas, x=50, width=50, shiftx=50 gives
                // x=120 and width=120, then x=120-60=60, so the video is centred on x=120. A mode
                // other than 0, 1 or 2 uses x and y unchanged with no shift.
                if(position == 1) {
                   // position and size given in percent of the canvas
                   x = (x * Context.getContext().devicecanvas.getWidth() / 100);
                   y = (y * Context.getContext().devicecanvas.getHeight() / 100);
                   width = (width * Context.getContext().devicecanvas.getWidth() / 100);
                   height = (height * Context.getContext().devicecanvas.getHeight() / 100);
                   x -= (shiftx * width / 100); 
                   y -= (shifty * height / 100);                
                } else if(position == 2) {
                    // negative coordinates count from the right and bottom edges
                    if(x < 0)
                        x = Context.getContext().devicecanvas.getWidth() + x;
                    if(y < 0)
                        y = Context.getContext().devicecanvas.getHeight() + y;
                    // Here width and height are pixels, so shiftx=50 with width=100 moves the
                    // video 50 pixels left.
                    x -= (shiftx * width / 100);                 
                    y -= (shifty * height / 100);                
                } else if(position == 0) {
                    // Mode 0 takes x and y as offsets from the current page's xp and yp.
                    int acx = Context.getContext().canvas.getDocumentManager().getCurrentPage().xp;
                    int acy = Context.getContext().canvas.getDocumentManager().getCurrentPage().yp;
                    x = acx + x;
                    y = acy + y;
                    x -= (shiftx * width / 100);                 
                    y -= (shifty * height / 100);                
                }

                controls = ((Controllable)player).getControls(); 

                for(int i=0; i < controls.length; i++) {
                    if (controls[i] instanceof VideoControl) {
                        this.videoControl = (VideoControl)controls[i];
                        if (videoControl != null) {
                            // Direct video is drawn onto devicecanvas itself, so the location is
                            // in canvas coordinates.
                            videoControl.initDisplayMode(
                                    VideoControl.USE_DIRECT_VIDEO, Context.getContext().devicecanvas);
                            this.videoControl.setDisplayLocation(x, y);
                            // A width or height of 0 falls back to the source size of the video.
                            if(width != 0 && height != 0) {
                                this.videoControl.setDisplaySize(width, height);
                            } else {
                                this.videoControl.setDisplaySize(this.videoControl.getSourceWidth(), this.videoControl.getSourceHeight());
                            }
                            this.videoControl.setVisible(true);
                        }
                    } else if (controls[i] instanceof VolumeControl) {
                        this.volumeControl = (VolumeControl)controls[i];
                        if (volumeControl != null) {
                            volumeControl.setLevel(volume);
                        }
                    }
                }

                // A loop control of 10 repeats without end (loop count -1); any other value keeps
                // the default single play.
                if(loopControl == 10)
                    player.setLoopCount(-1);
                player.start();
            } catch (MediaException e) {
                // stop() closes a half-built player; videoplaying is cleared here as well because
                // stop() returns early when createPlayer itself failed.
                System.out.println(e);
                this.stop();
                Context.getContext().videoplaying = false;

            } catch (IOException e) {
                System.out.println(e);
                this.stop();
                Context.getContext().videoplaying = false;

            }    
        }
    }

    /*
     * This method notifies the engine when the Player instance stops, closes
     * or reaches the end of media.
     */
    public void playerUpdate(
            Player player, String event, Object eventData) {
        // When no player is held the guard lets events through, so they still reach
        // Context.getContext().stop(); any exception from that call is swallowed here.
        try {
            // events from a player that has since been replaced are ignored
            if (this.player != null && player != this.player) return;
            // "stoppedAtTime" is the value of PlayerListener.STOPPED_AT_TIME. Any of these events
            // hands control back through Context.getContext().stop().
            if ( event.equals( PlayerListener.STOPPED ) ||
                    event.equals( "stoppedAtTime" ) ||
                    event.equals( PlayerListener.CLOSED ) ||
                    event.equals( PlayerListener.END_OF_MEDIA )){                
                (Context.getContext()).stop();
            }
        }catch(Exception e){
            
        }
    }
    
    /*
     * This method is called to query if the given input content type is supported
     */
    public boolean isSupportedType(String contentType){              
        // A null protocol asks for the types of all protocols; the query runs on the first call
        // only.
        if (supportedTypes == null){
            supportedTypes = Manager.getSupportedContentTypes(null);
        }
        
        for (int loop = 0; loop<supportedTypes.length; loop++) {
            // Matching is exact and case-sensitive: "audio/MIDI" does not match "audio/midi".
            if(supportedTypes[loop].equals(contentType)){                   
                return true;
            }
        }
        
        return false;        
    }
}
