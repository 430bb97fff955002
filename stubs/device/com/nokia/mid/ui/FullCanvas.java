/*
 * Stand-in for the Nokia UI API's FullCanvas (com.nokia.mid.ui; no Maven Central jar holds it),
 * with only what x.NokiaCanvas uses. The phone runtime is compiled against it and a Nokia phone
 * supplies the real class; the stand-in Wireless Toolkit (stubs/wtk) puts it on MicroEmulator's
 * classpath to play a Nokia phone. Never in a template jar or on the desktop classpath.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        // a FullCanvas covers the whole screen and gets the soft keys in keyPressed
        setFullScreenMode(true);
    }
}
