// Stand-in for androidx.media3.common.TrackSelectionArray (media3 is not served): the player's ExoPlayer 2 selections, each read as an ExoTrackSelection.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.Format;

public final class TrackSelectionArray {
    private final com.google.android.exoplayer2.trackselection.TrackSelectionArray exo;

    public TrackSelectionArray(com.google.android.exoplayer2.trackselection.TrackSelectionArray exo) {
        this.exo = exo;
    }

    /**
     * Gives null for any selection that is not an ExoPlayer 2 ExoTrackSelection, and otherwise a
     * new object that offers only getSelectedFormat.
     */
    public ExoTrackSelection get(int index) {
        com.google.android.exoplayer2.trackselection.TrackSelection selection = exo.get(index);
        if (!(selection instanceof com.google.android.exoplayer2.trackselection.ExoTrackSelection)) {
            return null;
        }
        com.google.android.exoplayer2.trackselection.ExoTrackSelection exoSelection = (com.google.android.exoplayer2.trackselection.ExoTrackSelection) selection;
        return () -> Format.of(exoSelection.getSelectedFormat());
    }
}
