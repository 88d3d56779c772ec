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
    private final Uri adTagUri;
    private final long startMs;
    private final long endMs;

    public MediaChannel(Kind kind, Uri adTagUri, long startMs, long endMs) {
        this.kind = kind;
        this.adTagUri = adTagUri;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public Kind getKind() {
        return kind;
    }

    /** The ad tag URI of this entry. */
    public Uri getAdTagUri() {
        return adTagUri;
    }

    /** Where this entry's clip starts, in ms. */
    public long getStartMs() {
        return startMs;
    }

    /** Where this entry's clip ends, in ms. */
    public long getEndMs() {
        return endMs;
    }
}
