package co.cytero.videoapp.playback;

/**
 * A player of the current video, on this device or on a cast device; times in milliseconds.
 */
public interface CyteroPlayer {

    long getCurrentPosition();

    long getDuration();
}
