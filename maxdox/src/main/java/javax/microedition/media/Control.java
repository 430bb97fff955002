/*
 * Lookup of extra controls by type; Player extends this interface.
 */
package javax.microedition.media;

public interface Control {
    Control getControl(String controlType);

    Control[] getControls();
}
