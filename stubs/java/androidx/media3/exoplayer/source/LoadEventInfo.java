// Stand-in for androidx.media3.exoplayer.source.LoadEventInfo (media3 is not served): copied from ExoPlayer 2's.
package androidx.media3.exoplayer.source;

import android.net.Uri;

public final class LoadEventInfo {
    public final Uri uri;

    LoadEventInfo(com.google.android.exoplayer2.source.LoadEventInfo exo) {
        this.uri = exo.uri;
    }
}
