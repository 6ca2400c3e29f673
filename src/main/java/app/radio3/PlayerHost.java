package app.radio3;

/**
 * Base of the player engine: holds the listener that the engine reports to. The player service
 * sets it and relays the events to the playback listeners of the app.
 */
public class PlayerHost {

    /**
     * This field is not set here; it stays null until the player service assigns it.
     */
    public Listener listener;

    public interface Listener {
        /** ICY title of the stream, cleaned; "" when it holds no text. */
        void onTitle(String title);

        /** Every 250 ms while the player runs, and on pause. Both values in milliseconds. */
        void updateProgress(long duration, long position);

        void onError(String error, EmissionKey source, boolean fullscreenActive);

        /** 0 when a playback starts, 50 while the player buffers. */
        void onBuffering(int percent);

        void onPaused();

        /** The media played to its end; duration in milliseconds. */
        void onEnded(long duration);

        void onSeekPosition(long position);

        void onPlaying();

        /** The player was released at this position (milliseconds) of that emission. */
        void onStopped(int emissionId, long position);
    }
}
