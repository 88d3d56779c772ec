package app.vod2;

/**
 * Tag of a season chip on the VOD details screen: the key of the season's episode list.
 */
public class SeasonInfo {
    private final String key;

    public SeasonInfo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
