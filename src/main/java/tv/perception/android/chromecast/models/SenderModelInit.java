package tv.perception.android.chromecast.models;

/**
 * A command that carries the session and profile, so the receiver acts for the same user.
 */
public class SenderModelInit extends SenderModelBase {
    private final String sessionId;
    private final String profileGuid;

    public SenderModelInit(String cmd, String sessionId, String profileGuid, String timeZone) {
        super(cmd, timeZone);
        this.sessionId = sessionId;
        this.profileGuid = profileGuid;
    }
}
