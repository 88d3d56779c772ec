package app.playback;

/**
 * Playback status as the player session reports it.
 */
public final class PlaybackStatus {
    private PlaybackStatus() {
    }

    public enum Event {
        BLACKOUT,
        COMPLETED,
        ERROR
    }
}
