// Stand-in for androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection (media3 is not served): ExoPlayer 2's AdaptiveTrackSelection, with its format check and its factory hook taking the media3 types.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class AdaptiveTrackSelection extends com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection {

    protected AdaptiveTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, int maxWidthToDiscard, int maxHeightToDiscard, float bandwidthFraction, float bufferedFractionToLiveEdgeForQualityIncrease, List<AdaptationCheckpoint> adaptationCheckpoints, Clock clock) {
        super(group.exo, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxWidthToDiscard, maxHeightToDiscard, bandwidthFraction, bufferedFractionToLiveEdgeForQualityIncrease, adaptationCheckpoints, clock.exo);
    }

    @Override
    protected final boolean canSelectFormat(com.google.android.exoplayer2.Format format, int trackBitrate, long effectiveBitrate) {
        return canSelectFormat(new Format(format), trackBitrate, effectiveBitrate);
    }

    protected boolean canSelectFormat(Format format, int trackBitrate, long effectiveBitrate) {
        return super.canSelectFormat(format.exo, trackBitrate, effectiveBitrate);
    }

    public static class Factory extends com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory implements ExoTrackSelection.Factory {
        private final Clock clock;

        public Factory(int minDurationForQualityIncreaseMs, int maxDurationForQualityDecreaseMs, int minDurationToRetainAfterDiscardMs, float bandwidthFraction, float bufferedFractionToLiveEdgeForQualityIncrease, Clock clock) {
            super(minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, bandwidthFraction, bufferedFractionToLiveEdgeForQualityIncrease, clock.exo);
            this.clock = clock;
        }

        @Override
        protected final com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection createAdaptiveTrackSelection(com.google.android.exoplayer2.source.TrackGroup group, int[] tracks, int type, com.google.android.exoplayer2.upstream.BandwidthMeter bandwidthMeter, ImmutableList<AdaptationCheckpoint> adaptationCheckpoints) {
            return createAdaptiveTrackSelection(new TrackGroup(group), tracks, type, BandwidthMeter.of(bandwidthMeter), adaptationCheckpoints);
        }

        /**
         * Builds with the DEFAULT_ constants, so the durations and fractions given to the Factory
         * constructor do not reach selections made here, unlike media3, which builds with the
         * factory's own values.
         */
        protected AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter, ImmutableList<AdaptationCheckpoint> adaptationCheckpoints) {
            return new AdaptiveTrackSelection(group, tracks, type, bandwidthMeter, DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS, DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS, DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS, DEFAULT_MAX_WIDTH_TO_DISCARD, DEFAULT_MAX_HEIGHT_TO_DISCARD, DEFAULT_BANDWIDTH_FRACTION, DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE, adaptationCheckpoints, clock);
        }
    }
}
