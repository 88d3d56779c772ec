package app.ads;

/**
 * A VAST ad for the player: where it plays, the expanded ad URL, and its slot's start and end
 * times in milliseconds.
 */
public class VastAd {
    public enum Source {
        CHANNEL,
        PVR
    }

    private final Source source;
    private final String url;
    private final long startTime;
    private final long endTime;

    public VastAd(Source source, String url, long startTime, long endTime) {
        this.source = source;
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Source getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
