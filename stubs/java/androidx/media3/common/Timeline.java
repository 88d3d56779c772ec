// Stand-in for androidx.media3.common.Timeline (media3 is not served): an ExoPlayer 2 Timeline that hands each call on to the player's own.
package androidx.media3.common;

/**
 * Window and Period here are ExoPlayer 2's nested types, because the class extends that Timeline.
 */
public final class Timeline extends com.google.android.exoplayer2.Timeline {
    private final com.google.android.exoplayer2.Timeline exo;

    public Timeline(com.google.android.exoplayer2.Timeline exo) {
        this.exo = exo;
    }

    @Override
    public int getWindowCount() {
        return exo.getWindowCount();
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        return exo.getWindow(windowIndex, window, defaultPositionProjectionUs);
    }

    @Override
    public int getPeriodCount() {
        return exo.getPeriodCount();
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        return exo.getPeriod(periodIndex, period, setIds);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return exo.getIndexOfPeriod(uid);
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return exo.getUidOfPeriod(periodIndex);
    }
}
