/*
 * Stand-in for Samsung's short message SM (com.samsung.util; no Maven Central jar holds it), with
 * only what x.Sam uses. Compile-only for the phone runtime; on the stand-in Wireless Toolkit's
 * MicroEmulator (stubs/wtk) SMS.send prints the message. Never in a template jar or on the desktop
 * classpath.
 */
package com.samsung.util;

public class SM {

    String dest;
    String data;

    public SM(String dest, String callback, String textMessage) {
        this.dest = dest;
        this.data = textMessage;
    }
}
