/*
 * Stand-in for Samsung's Vibration (com.samsung.util; no Maven Central jar holds it), with only
 * what x.Sam calls. Compile-only for the phone runtime; on the stand-in Wireless Toolkit's
 * MicroEmulator (stubs/wtk) the call prints what a Samsung phone would do. Never in a template jar
 * or on the desktop classpath.
 */
package com.samsung.util;

public class Vibration {

    public static void start(int duration, int strength) {
        System.out.println("Vibration.start(" + duration + ", " + strength + ")");
    }
}
