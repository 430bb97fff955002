/*
 * Stand-in for the Nokia UI API's Sound (com.nokia.mid.sound; no Maven Central jar holds it), with
 * only what x.NokiaCanvas calls and the real FORMAT_TONE value. Compile-only for the phone
 * runtime; on the stand-in Wireless Toolkit's MicroEmulator (stubs/wtk) each call prints what a
 * Nokia phone would play. Never in a template jar or on the desktop classpath.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    private String sound;

    public Sound(byte[] data, int type) {
        sound = "Sound(" + data.length + " bytes, type " + type + ")";
    }

    public Sound(int freq, long duration) {
        sound = "Sound(" + freq + ", " + duration + ")";
    }

    public void play(int loop) {
        System.out.println(sound + ".play(" + loop + ")");
    }

    public void stop() {
        System.out.println(sound + ".stop()");
    }

    public void release() {
    }
}
