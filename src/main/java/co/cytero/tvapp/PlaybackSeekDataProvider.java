package co.cytero.tvapp;

/**
 * Seek positions for the player's seek bar: every interval ms from 0 to the duration, with no
 * thumbnails.
 */
public class PlaybackSeekDataProvider extends androidx.leanback.widget.PlaybackSeekDataProvider {
    private final long[] mSeekPositions;

    public PlaybackSeekDataProvider(long duration, long interval) {
        int size = interval > 0 && duration > 0 ? (int) (duration / interval) + 1 : 0;
        mSeekPositions = new long[size];
        for (int i = 0; i < size; i++) {
            mSeekPositions[i] = i * interval;
        }
    }

    @Override
    public long[] getSeekPositions() {
        return mSeekPositions;
    }
}
