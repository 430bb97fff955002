/*
 * Stand-in for Samsung's AudioClip (com.samsung.util; no Maven Central jar holds it), with only
 * what x.Sam calls (type 1 is TYPE_MMF). Compile-only for the phone runtime; on the stand-in
 * Wireless Toolkit's MicroEmulator (stubs/wtk) it plays the part of a Samsung phone and each call
 * prints what the phone would play. Never in a template jar or on the desktop classpath.
 */
package com.samsung.util;

import java.io.IOException;

public class AudioClip {

    private String clip;

    public static boolean isSupported() {
        return true;
    }

    public AudioClip(int type, String file) throws IOException {
        clip = "AudioClip(" + type + ", " + file + ")";
    }

    public void play(int loop, int volume) {
        System.out.println(clip + ".play(" + loop + ", " + volume + ")");
    }

    public void stop() {
        System.out.println(clip + ".stop()");
    }
}
