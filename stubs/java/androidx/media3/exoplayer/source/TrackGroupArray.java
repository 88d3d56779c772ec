// Stand-in for androidx.media3.exoplayer.source.TrackGroupArray (media3 is not served): wraps an ExoPlayer 2 TrackGroupArray.
package androidx.media3.exoplayer.source;

import androidx.media3.common.TrackGroup;

public final class TrackGroupArray {
    public final int length;
    /** The ExoPlayer 2 array this one hands on to. */
    public final com.google.android.exoplayer2.source.TrackGroupArray exo;

    public TrackGroupArray(com.google.android.exoplayer2.source.TrackGroupArray exo) {
        this.exo = exo;
        this.length = exo.length;
    }

    public TrackGroup get(int index) {
        return new TrackGroup(exo.get(index));
    }
}
