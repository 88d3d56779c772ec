package app.player;

/**
 * Gives the bitrate, in bps, up to which tracks stay selectable whatever the measured bandwidth.
 */
public interface BitrateLimiter {
    long getBitrateLimit();
}
