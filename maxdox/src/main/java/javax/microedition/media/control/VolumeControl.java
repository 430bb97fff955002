/*
 * Volume control that does nothing: setLevel and setSequence ignore their input, lookups return
 * null, and the tone-sequence constants are plain mutable statics numbered 0 to 9.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public class VolumeControl implements Control {
	public static byte BLOCK_END = 0;
	public static byte BLOCK_START = 1;
	public static byte C4 = 2;
	public static byte PLAY_BLOCK = 3;
	public static byte REPEAT = 4;
	public static byte RESOLUTION = 5;
	public static byte SET_VOLUME = 6;
	public static byte SILENCE = 7;
	public static byte TEMPO = 8;
	public static byte VERSION = 9;

	public void setSequence(byte[] comp) {}
	public Control getControl(String controlType) { return null; }
	public Control[] getControls() { return null; }
	public void setLevel(int volume) {}
}
