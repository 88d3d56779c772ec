// Stand-in for androidx.media3.exoplayer.source.MediaLoadData (media3 is not served): copied from ExoPlayer 2's.
package androidx.media3.exoplayer.source;

import androidx.media3.common.Format;

public final class MediaLoadData {
    public final int trackType;
    public final Format trackFormat;

    MediaLoadData(com.google.android.exoplayer2.source.MediaLoadData exo) {
        this.trackType = exo.trackType;
        this.trackFormat = Format.of(exo.trackFormat);
    }
}
