package playerext;

import app.player.BitrateLimiter;

/**
 * The bitrate floor the engine's track selection uses while a session starts. The engine sets it
 * through setContentPositionMs and resets it to 0 once playback is ready.
 */
public class AdPlaybackState implements BitrateLimiter {
    private long contentPositionMs;

    public void setContentPositionMs(long contentPositionMs) {
        this.contentPositionMs = contentPositionMs;
    }

    @Override
    public long getBitrateLimit() {
        return contentPositionMs;
    }
}
