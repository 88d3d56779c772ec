// Stand-in for androidx.media3.common.util.Clock (media3 is not served): carries an ExoPlayer 2 Clock.
package androidx.media3.common.util;

public final class Clock {
    public static final Clock DEFAULT = new Clock(com.google.android.exoplayer2.util.Clock.DEFAULT);

    /** The ExoPlayer 2 clock this one hands on to. */
    public final com.google.android.exoplayer2.util.Clock exo;

    private Clock(com.google.android.exoplayer2.util.Clock exo) {
        this.exo = exo;
    }
}
