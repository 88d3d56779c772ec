// Stand-in for androidx.media3.ui.CaptionStyleCompat (media3 is not served): carries ExoPlayer 2's CaptionStyleCompat.
package androidx.media3.ui;

import android.graphics.Typeface;

public final class CaptionStyleCompat {
    final com.google.android.exoplayer2.ui.CaptionStyleCompat exo;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        exo = new com.google.android.exoplayer2.ui.CaptionStyleCompat(foregroundColor, backgroundColor, windowColor, edgeType, edgeColor, typeface);
    }
}
