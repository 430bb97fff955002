/*
 * Media player contract with state and timing queries, start and stop, and listener hooks;
 * J2SEPlayer implements it for MIDI.
 */
package javax.microedition.media;

public interface Player extends Control {
    /**
     * State numbers returned by getState; J2SEPlayer begins at UNREALIZED and moves to STARTED on
     * start.
     */
    public static final int CLOSED = 0;
    public static final int PREFETCHED = 1;
    public static final int REALIZED = 2;
    public static final int STARTED = 3;
    public static final long TIME_UNKNOWN = 4;
    public static final int UNREALIZED = 5;

    void addPlayerListener(PlayerListener playerListener);

    void close();

    void deallocate();

    String getContentType();

    long getDuration();

    long getMediaTime();

    int getState();

    void prefetch();

    void realize();

    void removePlayerListener(PlayerListener playerListener);

    void setLoopCount(int count);

    long setMediaTime(long now);

    void start() throws MediaException;

    void stop() throws MediaException;
}
