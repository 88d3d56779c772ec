package castevents;

/**
 * Set when a cast playback request is starting.
 */
public abstract class CastPlaybackFlags {
    public static boolean playbackStarting;
}
