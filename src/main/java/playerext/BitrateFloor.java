package playerext;

import app.player.BitrateLimiter;

/**
 * The bitrate floor the engine's track selection uses while a session starts. The engine sets it
 * through setBitrateLimit and resets it to 0 once playback is ready.
 */
public class BitrateFloor implements BitrateLimiter {
    private long bitrateLimit;

    public void setBitrateLimit(long bitrateLimit) {
        this.bitrateLimit = bitrateLimit;
    }

    @Override
    public long getBitrateLimit() {
        return bitrateLimit;
    }
}
