// Stand-in for androidx.media3.exoplayer.trackselection.MappingTrackSelector (media3 is not served): its MappedTrackInfo wraps ExoPlayer 2's.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.exoplayer.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    /**
     * With this private constructor no class can extend MappingTrackSelector, unlike media3, where
     * DefaultTrackSelector extends it.
     */
    private MappingTrackSelector() {
    }

    public static final class MappedTrackInfo {
        private final com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo exo;

        MappedTrackInfo(com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo exo) {
            this.exo = exo;
        }

        public int getRendererCount() {
            return exo.getRendererCount();
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return new TrackGroupArray(exo.getTrackGroups(rendererIndex));
        }

        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return exo.getTrackSupport(rendererIndex, groupIndex, trackIndex);
        }
    }
}
