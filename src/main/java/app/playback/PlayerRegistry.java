package app.playback;

import java.util.HashMap;
import java.util.Map;

import app.player.BasePlayer;

/**
 * Players a screen runs itself (a preview or trailer), kept under the screen's tag so they can be
 * released before full-screen playback opens.
 */
public final class PlayerRegistry {
    private static final Map<String, BasePlayer> players = new HashMap<>();

    private PlayerRegistry() {
    }

    /** Releases the player kept under the tag; nothing happens when there is none. */
    public static void release(String tag) {
        BasePlayer player = players.remove(tag);
        if (player != null) {
            player.release();
        }
    }
}
