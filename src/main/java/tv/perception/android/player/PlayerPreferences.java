package tv.perception.android.player;

import app.state.Session;

/**
 * The caps and flags the player reads before and during playback: the bitrate and resolution caps
 * for the current network (StreamQuality over the saved quality settings), audio-only playback and
 * a pending logout.
 */
public final class PlayerPreferences {
    private PlayerPreferences() {
    }

    /** Bitrate cap for the current network; 0 or -1 when none is chosen. */
    public static long getMaxBitrate() {
        return StreamQuality.getMaxStreamSize();
    }

    /** Height cap for the current network; 0 or less when none applies. */
    public static int getMaxResolution() {
        return StreamQuality.getQualityLimit();
    }

    /** A cap at or above this value is no cap. */
    public static long getBitrateCeiling() {
        return Integer.MAX_VALUE;
    }

    /** No video stream fits the bitrate preference, so only the sound is played. */
    public static boolean isAudioOnly() {
        return StreamQuality.isLowQualityOnly();
    }

    /** The session was logged out while the player still runs. */
    public static boolean isLogoutPending() {
        return !Session.isLoggedIn();
    }
}
