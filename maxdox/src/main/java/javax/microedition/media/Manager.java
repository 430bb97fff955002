/*
 * Static entry point for media. It keeps one shared J2SEPlayer, reused by each createPlayer call
 * on a file name, and holds the global volume and mute flag that new players read. mute stops and
 * forgets the current player, so sound stays off until a new player is made after loud.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public class Manager {
    private static J2SEPlayer player = null;
    private static double volume = 0.9D;
    private static boolean mute = false;

    public static void stopMidi() {
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (Exception e) {
            }
            player = null;
        }
    }

    public static Player createPlayer(InputStream stream, String type)
            throws IOException, MediaException {
        return null;
    }

    public static Player createPlayer(String locator) throws IOException,
            MediaException {
        J2SEPlayer j2p = null;

        // The first call builds a player; later calls close the shared one and load the new file
        // into it, so references returned earlier now play the new file.
        if (player == null) j2p = new J2SEPlayer(locator);
        else {

            player.close();
            player.init(locator);
            j2p = player;
        }
        player = j2p;
        return player;
    }

    public static final boolean isMute() {
        return mute;
    }

    public static String[] getSupportedContentTypes(String protocol) {
        String[] types = new String[1];
        types[0] = new String("audio/midi");
        return types;
    }

    public static String[] getSupportedProtocols(String content_type) {
        return null;
    }

    public static void playTone(int note, int duration, int volume) {
    }

    public static void mute() {
        stopMidi();
        volume = 0.0D;
        if (player != null) {
            player.setVolume(volume);
        }
        mute = true;
    }

    public static void loud() {
        volume = 0.9D;
        if (player != null) {
            player.setVolume(volume);
        }
        mute = false;
    }

    public static double getVolume() {
        return volume;
    }
}
