/*
 * Adds only a position to the session fields; toJson writes it as a number under the key position.
 */
package tv.perception.android.chromecast.models;

/**
 * Seeks the receiver's playback to a position.
 */
public class SenderModelPlaybackSeek extends SenderModelInit {
    private final long position;

    public SenderModelPlaybackSeek(String cmd, String sessionId, String profileGuid, String timeZone, long position) {
        super(cmd, sessionId, profileGuid, timeZone);
        this.position = position;
    }
}
