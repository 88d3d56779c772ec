// Stand-in for androidx.media3.exoplayer.trackselection.ExoTrackSelection (media3 is not served): the members the project calls.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.Format;

public interface ExoTrackSelection {
    Format getSelectedFormat();

    /** An ExoPlayer 2 track selection factory. */
    interface Factory extends com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory {
    }
}
