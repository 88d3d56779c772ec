package tv.perception.android.playertest;

/**
 * A stream the player test screen offers in its source grid; the grid shows its name.
 */
public class SourceItem {
    private final String name;
    private final String url;

    public SourceItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return name;
    }
}
