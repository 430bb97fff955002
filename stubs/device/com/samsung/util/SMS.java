/*
 * Stand-in for Samsung's SMS (com.samsung.util; no Maven Central jar holds it), with only what
 * x.Sam calls. Compile-only for the phone runtime; on the stand-in Wireless Toolkit's
 * MicroEmulator (stubs/wtk) send prints the message instead of sending it. Never in a template
 * jar or on the desktop classpath.
 */
package com.samsung.util;

import java.io.IOException;

public class SMS {

    public static boolean isSupported() {
        return true;
    }

    public static void send(SM sm) throws IOException {
        System.out.println("SMS.send(" + sm.dest + ", " + sm.data + ")");
    }
}
