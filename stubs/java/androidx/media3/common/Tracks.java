// Stand-in for androidx.media3.common.Tracks (media3 is not served): wraps ExoPlayer 2's Tracks.
package androidx.media3.common;

public final class Tracks {
    private final com.google.android.exoplayer2.Tracks exo;

    public Tracks(com.google.android.exoplayer2.Tracks exo) {
        this.exo = exo;
    }

    public boolean containsType(int trackType) {
        return exo.containsType(trackType);
    }
}
