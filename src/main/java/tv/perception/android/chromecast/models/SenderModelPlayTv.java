/*
 * Channel playback command. Like the other sender models, its field names become JSON keys through
 * SenderModelBase.toJson, so they form the message format.
 */
package tv.perception.android.chromecast.models;

import tv.perception.android.chromecast.enums.ChromecastChannelType;

/**
 * Plays a TV or radio channel on the receiver, live or from a PLTV position.
 */
public class SenderModelPlayTv extends SenderModelInit {
    private final int channelId;
    /**
     * Gson writes the enum as its constant name, TV or RADIO.
     */
    private final ChromecastChannelType channelType;
    /**
     * A primitive long, so it is always written to the JSON, 0 included.
     */
    private final long pltvPosition;
    private final String autoPlay;
    /**
     * A boolean sent next to the string autoPlay; the receiver gets both exactly as the caller
     * passed them.
     */
    private final boolean castPlaying;
    private final long streamQuality;

    public SenderModelPlayTv(String cmd, String sessionId, String profileGuid, String timeZone, int channelId,
            ChromecastChannelType channelType, long pltvPosition, String autoPlay, boolean castPlaying, long streamQuality) {
        super(cmd, sessionId, profileGuid, timeZone);
        this.channelId = channelId;
        this.channelType = channelType;
        this.pltvPosition = pltvPosition;
        this.autoPlay = autoPlay;
        this.castPlaying = castPlaying;
        this.streamQuality = streamQuality;
    }
}
