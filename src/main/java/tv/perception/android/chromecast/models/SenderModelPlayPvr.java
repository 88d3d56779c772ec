/*
 * Recording playback command that adds content id, start position, autoPlay and quality to the
 * session fields. SenderModelBase.toJson serialises these private fields under their Java names,
 * so renaming one changes the JSON key.
 */
package tv.perception.android.chromecast.models;

/**
 * Plays a recording on the receiver from a position.
 */
public class SenderModelPlayPvr extends SenderModelInit {
    private final int contentId;
    private final long position;
    private final String autoPlay;
    private final long streamQuality;

    public SenderModelPlayPvr(String cmd, String sessionId, String profileGuid, String timeZone, int contentId,
            long position, String autoPlay, long streamQuality) {
        super(cmd, sessionId, profileGuid, timeZone);
        this.contentId = contentId;
        this.position = position;
        this.autoPlay = autoPlay;
        this.streamQuality = streamQuality;
    }
}
