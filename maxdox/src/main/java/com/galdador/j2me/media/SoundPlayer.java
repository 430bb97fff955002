package com.galdador.j2me.media;

/**
 * Used to play sounds, tones or vibrate device.
 */
public interface SoundPlayer{

    /**
     * Implementations decide how path and loops are interpreted.
     */
    public void playSound(String path, int loops);

    public void stopSound();
    
    public void playTone(int note, long duration);
    
    public void vibrate(int sec, long msec);
}
