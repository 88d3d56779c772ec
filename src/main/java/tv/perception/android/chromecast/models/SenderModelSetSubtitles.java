package tv.perception.android.chromecast.models;

/**
 * Selects an audio or subtitle stream on the receiver; a stream id of -1 turns it off.
 */
public class SenderModelSetSubtitles extends SenderModelInit {
    private final int streamId;
    private final String language;

    public SenderModelSetSubtitles(String cmd, String sessionId, String profileGuid, String timeZone, int streamId,
            String language) {
        super(cmd, sessionId, profileGuid, timeZone);
        this.streamId = streamId;
        this.language = language;
    }
}
