package x;

import com.galdador.j2me.media.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays audio and video described by command vectors. Only one player exists at a time because
 * play always stops the previous one first.
 */
public class MediaApi extends Context implements PlayerListener {

	// volume control variables
	private Player player = null;
	private VolumeControl vc = null;
	private Control[] cs = null;
	// video control variables
	private VideoControl vidc = null;

	public MediaApi() {
		super();
		Context.getContext().mmapiimplementation = this;
	}


	/**
	 * Does nothing without a player. Clearing videoplaying lets the reader loop repaint again. If
	 * stop throws, the player is still closed and cleared.
	 */
	public void stop() {
		if (player == null) return;
		try {
			if (Context.getContext().videoplaying) {
				Context.getContext().videoplaying = false;
			}
			player.stop();
			player.close();
			player = null;
		} catch (MediaException pe) {
			player.close();
			player = null;
		}
	}

	/**
	 * Element 0 picks the branch. 'M' is audio, with elements 1 to 6 holding type, server/file
	 * flag, file, start, end and volume. Anything else is video.
	 */
	public void play(Vector command) {

		stop();

		if (((Character) command.elementAt(0)).charValue() == 'M') {

			String soundtype = null;
			char type = ((Character) command.elementAt(1)).charValue();
			char serverfile = ((Character) command.elementAt(2)).charValue();
			String file = (String) command.elementAt(3);
			int start = ((Integer) command.elementAt(4)).intValue();
			int end = ((Integer) command.elementAt(5)).intValue();
			int volume = ((Integer) command.elementAt(6)).intValue();

			// determine the type of sound
			switch (type) {
				case 'M':
					soundtype = "audio/midi";
					break;
				case 'P':
					soundtype = "audio/mp3";
					break;
				case 'W':
					soundtype = "audio/x-wav";
					break;
				case 'A':
					soundtype = "audio/amr";
					break;
			}

			// Clamps volume to the 0 to 100 range that setLevel takes, so 150 becomes 100 and -5
			// becomes 0.
			if (volume > 100) volume = 100;
			if (volume < 0) volume = 0;

			try {
				if (file.startsWith("http://") == false) {
					InputStream is = null;
					// "$(snd)" reads the sound from context variable "snd". ISO-8859-1 turns each
					// char back into one byte. A missing variable ends playback silently.
					if (file.startsWith("$(")) {
						String s = getContext().getVar(file.substring(2,file.length()-1));
						if (s == null) return;
						is = new ByteArrayInputStream(s.getBytes("iso-8859-1"));
					} else {
						is = (getClass().getResourceAsStream(file));
					}
					player = (is != null) ? Manager.createPlayer(is, soundtype) : null;
					// If the stream gives no player, retry with file as a locator.
					if (player == null) player = Manager.createPlayer(file);
				} else {
					player = Manager.createPlayer(file);
				}
				// Controls are only available once realized, so volume is set between realize and
				// start.
				player.realize();

				cs = player.getControls();
				// Some players (MicroEmulator's MIDI and WAV) give null instead of an empty array.
				for (int i = 0; cs != null && i < cs.length; ++i) {
					
					// Check if this control implements VolumeControl
					if (cs[i] instanceof VolumeControl) {
						vc = (VolumeControl) cs[i];
						if (vc != null) vc.setLevel(volume);
					}
				}
				player.start();
			} catch (UnsupportedEncodingException upe) { System.out.println(upe); 
			} catch (MediaException pe) { System.out.println(pe);
			} catch (IOException ioe) { System.out.println(ioe); }
		} else { // PLAY VIDEO
			try {
				// Set first so the reader loop stops repainting while the video owns the canvas.
				getContext().videoplaying = true;
				// Video layout is 1-2 position, 3 coordinate mode, 4-5 size, 6-7 anchor
				// percentages, 9 URL, 10 play type and 11 volume. Element 8 is not read.
				int x = ((Integer) command.elementAt(1)).intValue();
				int y = ((Integer) command.elementAt(2)).intValue();
				int coordsys = ((Integer) command.elementAt(3)).intValue();
				int width = ((Integer) command.elementAt(4)).intValue();
				int height = ((Integer) command.elementAt(5)).intValue();
				int anchorx = ((Integer) command.elementAt(6)).intValue();
				int anchory = ((Integer) command.elementAt(7)).intValue();
				String url = (String) command.elementAt(9);
				int playtype = ((Integer) command.elementAt(10)).intValue();
				int volume = ((Integer) command.elementAt(11)).intValue();

				// Only http URLs and absolute resource paths get a player. Anything else returns
				// here.
				String vid = getContext().replaceVariableString(url);
				// create the player for the specified media file (url)
				if (vid.startsWith("http://")) {
					player = Manager.createPlayer(vid);
				} else if (vid.startsWith("/")) {
					InputStream is = (getClass().getResourceAsStream(vid));
					if (is == null) throw new MediaException(vid);
					player = Manager.createPlayer(is, "video/3gpp");
				} else {
					getContext().videoplaying = false;
					return;
				}

				player.realize();
				
				player.prefetch();

				// add our class as a listener to the player
				player.addPlayerListener(this);

				// calculate the xy location
				if (coordsys == 1) { // percentage
					// Percent mode: x=50 on a 176-wide canvas gives 88, and width 20 gives 35
					// because integer division truncates 35.2.
					x = (x * getContext().devicecanvas.getWidth()) / 100;
					y = (y * getContext().devicecanvas.getHeight()) / 100;
					width = (width * getContext().devicecanvas.getWidth()) / 100;
					height = (height * getContext().devicecanvas.getHeight()) / 100;

					// anchor stuff
					x = x - (anchorx * width / 100);
					y = y - (anchory * height / 100);

				} else if (coordsys == 2) { // negative values count from the right/bottom edge
					// Negative values count from the far edge, so x=-40 on 176 gives 136. Size
					// stays in pixels here.
					if (x < 0) x = getContext().devicecanvas.getWidth() + x;
					if (y < 0) y = getContext().devicecanvas.getHeight() + y;
					
					// anchor stuff
					x = x - (anchorx * width / 100);
					y = y - (anchory * height / 100);

				} else if (coordsys == 0) { // page

					// Page mode offsets from the current page origin. Any other mode keeps x and y
					// as given, with no anchor shift.
					int pagex = getContext().canvas.getDocumentManager()
							.getCurrentPage().xp;
					int pagey = getContext().canvas.getDocumentManager()
							.getCurrentPage().yp;
					x = pagex + x;
					y = pagey + y;

					// anchor stuff
					x = x - (anchorx * width / 100);
					y = y - (anchory * height / 100);

				}

				
				// add the canvas to receive the player's image
				// if we have a video control
				cs = player.getControls();
				for (int i = 0; cs != null && i < cs.length; i++) {
					if (cs[i] instanceof VideoControl) {
						vidc = (VideoControl) cs[i];
						if (vidc != null) {
							// initDisplayMode must precede the other VideoControl calls.
							vidc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
									getContext().devicecanvas);
							vidc.setDisplayLocation(x, y);

							// Lets see if we have a specified width/height
							if (width == 0 || height == 0) {
								// if not, get the default from the video
								width = vidc.getSourceWidth();
								height = vidc.getSourceHeight();
								// display the video
								vidc.setDisplaySize(width, height);
							} else {
								// display the video
								vidc.setDisplaySize(width, height);
							}
							vidc.setVisible(true);
						}
					} else if (cs[i] instanceof VolumeControl) {
						// Check if this control implements VolumeControl
						vc = (VolumeControl) cs[i];
						if (vc != null) vc.setLevel(volume);
					}
				}

				// loop?
				if (playtype == 10) player.setLoopCount(-1);
				
				// play the media file, then we are outta here :D
				player.start();

			} catch (javax.microedition.media.MediaException me) {
				stop();
				getContext().videoplaying = false;
				System.out.println(me);
			} catch (java.io.IOException ioe) {
				stop();
				getContext().videoplaying = false;
				System.out.println(ioe);
			}
		}
	}

	/**
	 * The listed events stop playback through the context. Any exception in this handler is
	 * ignored.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		try {
			// events from a player that has since been replaced are ignored
			if (this.player != null && player != this.player) return;
			// events after which playback is stopped ("stoppedAtTime" is STOPPED_AT_TIME, which
			// the MIDP 2.0 audio subset does not declare)
			if (event.equals(PlayerListener.STOPPED) ||
					event.equals("stoppedAtTime") ||
					event.equals(PlayerListener.CLOSED) ||
					event.equals(PlayerListener.END_OF_MEDIA)) {
				getContext().stop();
			}
		} catch (Exception e) { }
	}


	/**
	 * Content types are fetched once, with null meaning all protocols, then cached. Matching is
	 * exact and case-sensitive.
	 */
	private String[] supportedtypes = null;
	public boolean isSupportedType(String soundtype) {
		if (supportedtypes == null) supportedtypes = Manager.getSupportedContentTypes(null);
		for (int i = 0; i < supportedtypes.length; i++) {
			if (supportedtypes[i].equals(soundtype)) return true;
		}
		return false;
	}
}
