/*
 * Stand-in for the Nokia UI API's DeviceControl (com.nokia.mid.ui; no Maven Central jar holds it),
 * with only what x.NokiaCanvas calls. Compile-only for the phone runtime; on the stand-in Wireless
 * Toolkit's MicroEmulator (stubs/wtk) each call prints what a Nokia phone would do. Never in a
 * template jar or on the desktop classpath.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
        System.out.println("DeviceControl.setLights(" + num + ", " + level + ")");
    }

    public static void startVibra(int freq, long duration) {
        System.out.println("DeviceControl.startVibra(" + freq + ", " + duration + ")");
    }
}
