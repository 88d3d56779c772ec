// Stand-in for androidx.media3.common.util.Util (media3 is not served): hands on to ExoPlayer 2's Util.
package androidx.media3.common.util;

import android.net.Uri;

public final class Util {
    public static long usToMs(long timeUs) {
        return com.google.android.exoplayer2.util.Util.usToMs(timeUs);
    }

    public static int inferContentType(Uri uri) {
        return com.google.android.exoplayer2.util.Util.inferContentType(uri);
    }

    private Util() {
    }
}
