package playerbase;

import android.net.Uri;

/**
 * One entry of a stitched stream: its ad tag, its clip bounds in ms and its kind.
 */
public class MediaChannel {
    public enum Kind {
        CHANNEL,
        CLIP
    }

    private final Kind kind;
    private final Uri channelId;
    private final long title;
    private final long streamUrl;

    public MediaChannel(Kind kind, Uri channelId, long title, long streamUrl) {
        this.kind = kind;
        this.channelId = channelId;
        this.title = title;
        this.streamUrl = streamUrl;
    }

    public Kind getKind() {
        return kind;
    }

    /** The ad tag URI of this entry. */
    public Uri getChannelId() {
        return channelId;
    }

    /** Where this entry's clip starts, in ms. */
    public long getTitle() {
        return title;
    }

    /** Where this entry's clip ends, in ms. */
    public long getStreamUrl() {
        return streamUrl;
    }
}
