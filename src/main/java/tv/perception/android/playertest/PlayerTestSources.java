package tv.perception.android.playertest;

/**
 * The sources the player test screen lists for a stream format. None are built in: any stream is
 * played through the screen's custom URL row.
 */
public final class PlayerTestSources {
    private PlayerTestSources() {
    }

    public static SourceItem[] getSources(PlayerOptions.StreamFormat format) {
        return new SourceItem[0];
    }
}
