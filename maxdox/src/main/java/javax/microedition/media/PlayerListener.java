/*
 * Callback through which a player reports events; the event argument is one of the string
 * constants below, and eventData carries any detail for it.
 */
package javax.microedition.media;

public interface PlayerListener {
    public static final String CLOSED = "0";
    public static final String DEVICE_AVAILABLE = "1";
    public static final String DEVICE_UNAVAILABLE = "2";
    public static final String DURATION_UPDATED = "3";
    public static final String END_OF_MEDIA = "4";
    public static final String ERROR = "5";
    public static final String STARTED = "6";
    public static final String STOPPED = "7";
    public static final String VOLUME_CHANGED = "8";
    public static final String STOPPED_AT_TIME = "9";

    void playerUpdate(Player player, String event, Object eventData);
}
