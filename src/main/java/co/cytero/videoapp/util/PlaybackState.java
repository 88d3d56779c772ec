package co.cytero.videoapp.util;

/**
 * The state of the current video's playback, as the local player sets it and the playback
 * repository publishes it.
 */
public enum PlaybackState {
    IDLE,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED;

    public boolean isPlaying() {
        return this == PLAYING;
    }

    public boolean isPreparing() {
        return this == PREPARING;
    }

    /** True until playback has started: nothing loaded yet, loading, or loaded and not played. */
    public boolean isNotStarted() {
        return isOneOf(IDLE, PREPARING, PREPARED);
    }

    public boolean isOneOf(PlaybackState... states) {
        for (PlaybackState state : states) {
            if (this == state) {
                return true;
            }
        }
        return false;
    }
}
