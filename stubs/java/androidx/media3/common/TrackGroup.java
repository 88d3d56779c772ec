// Stand-in for androidx.media3.common.TrackGroup (media3 is not served): wraps an ExoPlayer 2 TrackGroup.
package androidx.media3.common;

public final class TrackGroup {
    public final int length;
    /** The ExoPlayer 2 group this one hands on to. */
    public final com.google.android.exoplayer2.source.TrackGroup exo;

    public TrackGroup(com.google.android.exoplayer2.source.TrackGroup exo) {
        this.exo = exo;
        this.length = exo.length;
    }

    public Format getFormat(int index) {
        return new Format(exo.getFormat(index));
    }
}
