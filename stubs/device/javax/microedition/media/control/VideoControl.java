/*
 * Stand-in for the JSR-135 VideoControl interface of a phone's MMAPI (no Maven Central jar holds
 * it). Compile-only: the phone runtime is compiled against it and the phone supplies the real
 * class; it never goes into a template jar or onto the desktop classpath.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);

    int getSourceWidth();

    int getSourceHeight();
}
