/*
 * Full-screen Nokia canvas that forwards key presses, key releases and painting to the engine's
 * MediaCanvas, and serves as Context.soundplayer for tones and vibration through the Nokia sound
 * and device-control APIs. Key codes are first offered to the controller's command parser and
 * otherwise turned into game actions, with the two soft keys given fixed codes. At most one Sound
 * is held, and each play call stops and releases the previous one first.
 */
package x;

import com.galdador.j2me.media.Context;
import com.galdador.j2me.media.MediaCanvas;
import com.galdador.j2me.media.SoundPlayer;
import com.galdador.j2me.media.document.TextStyle;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class NokiaCanvas extends FullCanvas implements SoundPlayer {

    private MediaCanvas controller = null;
    /**
     * Held so stopSound() can stop and release it; soundData keeps the bytes it was built from.
     */
    private Sound sound = null;
    private byte[] soundData = null;
    private final static int KEY_SOFTKEY2 = -7;

    public NokiaCanvas() {
        
        // Key handling and painting are delegated to the object returned by MediaCanvas.getMediaCanvas().
        this.controller = MediaCanvas.getMediaCanvas();

        try {
            // Any failure while reading the backlight setting or switching the light is ignored.
            if (Context.getContext().isBacklight()) {
                // Light 0 at level 100, set only when isBacklight() is true.
                DeviceControl.setLights(0, 100);
            }
        }
        catch (Exception e) { }

        Context.soundplayer = this;
    }

    public void keyPressed(int keyCode) {

        // A true result means the controller consumed the key, so no action code is sent.
        if (controller.commandParser(keyCode)) {
            return;
        }

        int code = 0;

        if (keyCode == KEY_SOFTKEY2) {
            code = keyCode;
        }
        else {
            try {
                // getGameAction throws IllegalArgumentException for codes it does not know; code
                // then stays 0 and the raw key code is used.
                code = getGameAction(keyCode);
            }
            catch (Exception e) { }
        }

        if (code == 0) {
            code = keyCode;
        }
        
        // soft keys get fixed codes
        switch (keyCode) {
            // The soft keys override any game action: -7 becomes 11 and -6 becomes 9.
            case KEY_SOFTKEY2:
                code = 11;
                break;
            case -6:
                code = 9;
                break;
        }
        
        controller.handleKeyAction(code);
    }

    public void keyReleased(int keyCode) {
        controller.keyReleased(keyCode);
    }

    public void playSound(String filename, int volume) {

        this.stopSound();

        try {
            InputStream instr = getClass().getResourceAsStream(filename);

            // stopSound() has just set sound to null, so this branch runs on each call.
            if(this.sound == null) {
                try {
                    soundData = Context.loadBytes(instr);
                } catch(Exception e) {
                    return;
                }
                // The bytes are read as Nokia tone format and played once.
                this.sound = new Sound(soundData, Sound.FORMAT_TONE);
                this.sound.play(1);
            }
        } catch (Exception e) {

        }
    }
    
    public void playTone(int note, long duration)
    {        
        this.stopSound();                
        try {
            this.sound = new Sound(note, duration);            
            this.sound.play(1);
        }
        catch (Exception e) {            
        }
    }
    
    public void stopSound()
    {           
        if(this.sound != null)
        {
            // Clearing both fields after release() lets the next play call build a new Sound.
            sound.stop();
            sound.release();
            sound = null;
            soundData = null;
        }            
    }
    
    public void paint(Graphics gc) {

        this.controller.paint(gc);

        // Undoes any translation the controller left, so the soft-key overlay is drawn from the
        // screen origin.
        gc.translate(0-gc.getTranslateX(), 0-gc.getTranslateY()); // reset translation

        // show the overlay when enabled
        if (!controller.isLoader() && controller.getDocumentManager().getCurrentPage().showlabels) {

            TextStyle.paintSoftKeys(gc);
        }
    }
    
    public void vibrate(int amplitude, long duration)
    {
        // Any exception is swallowed, so vibrate() never fails for the caller.
        try {
            DeviceControl.startVibra(amplitude, duration);
        }
        catch (Exception e) {            
        }        
    }

}
