package tv.perception.android.chromecast.enums;

/**
 * Playback state the cast receiver reports.
 */
public enum ChromecastStatus {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED,
    ERROR
}
