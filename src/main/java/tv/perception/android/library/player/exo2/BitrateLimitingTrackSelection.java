/*
 * Adaptive Media3 track selection whose per-format bitrate check uses the larger of the measured
 * effective bitrate and a value from a shared BitrateLimiter. When that value is above the
 * measured bandwidth, formats up to it stay selectable. The nested Factory stores the tuning
 * values and the limiter. The library calls its createAdaptiveTrackSelection to build one
 * selection per adaptive track group. Every selection it builds holds the same limiter. The Kotlin
 * null checks make the constructors fail fast on null references.
 */
package tv.perception.android.library.player.exo2;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;

import androidx.media3.common.util.Clock;

import kotlin.jvm.internal.Intrinsics;

import com.google.common.collect.ImmutableList;

import androidx.media3.exoplayer.upstream.BandwidthMeter;

import app.player.BitrateLimiter;

import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;

import java.util.List;

public final class BitrateLimitingTrackSelection extends AdaptiveTrackSelection {
    /**
     * Queried on every canSelectFormat call, so the limit in force at that moment is used rather
     * than one captured at construction.
     */
    private final BitrateLimiter bitrateLimiter;
    
    public BitrateLimitingTrackSelection(TrackGroup group, int[] tracks, int type, BandwidthMeter bandwidthMeter, long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs, long minDurationToRetainAfterDiscardMs, int maxWidth, int maxHeight, float bandwidthFraction, float bufferedFractionToLiveEdgeForQualityIncrease, List<AdaptationCheckpoint> adaptationCheckpoints, Clock clock, BitrateLimiter bitrateLimiter) {
        // The super call must come first, so the null checks only run after the base class has
        // received the arguments.
        super(group, tracks, type, bandwidthMeter, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxWidth, maxHeight, bandwidthFraction, bufferedFractionToLiveEdgeForQualityIncrease, adaptationCheckpoints, clock);
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        Intrinsics.checkNotNullParameter(bandwidthMeter, "bandwidthMeter");
        Intrinsics.checkNotNullParameter(adaptationCheckpoints, "adaptationCheckpoints");
        Intrinsics.checkNotNullParameter(clock, "clock");
        Intrinsics.checkNotNullParameter(bitrateLimiter, "bitrateLimiter");
        this.bitrateLimiter = bitrateLimiter;
    }
    
    /**
     * The base check compares the track bitrate with the bitrate passed in. With a limit of
     * 3,000,000 and a measured 1,500,000, the base sees 3,000,000 and a 2,500,000 track passes.
     * With a limit at or below the measured value, the measured value is passed unchanged.
     */
    @Override
    protected boolean canSelectFormat(Format format, int trackBitrate, long effectiveBitrate) {
        Intrinsics.checkNotNullParameter(format, "format");
        // The limiter's value acts as a floor for the effective bitrate.
        return super.canSelectFormat(format, trackBitrate, Math.max(bitrateLimiter.getBitrateLimit(), effectiveBitrate));
    }
    
    /**
     * Builds BitrateLimitingTrackSelection instances in place of the base adaptive selection, all
     * sharing this factory's clock and limiter.
     */
    public static final class Factory extends AdaptiveTrackSelection.Factory {
        private final int minDurationMs;
        private final int minDurationForIncreaseMs;
        private final int maxDurationForDecreaseMs;
        private final float bandwidthFraction;
        private final float bufferFraction;
        private final Clock clock;
        private final BitrateLimiter bitrateLimiter;
        
        public Factory(int minDurationMs, int minDurationForIncreaseMs, int maxDurationForDecreaseMs, float bandwidthFraction, float bufferFraction, Clock clock, BitrateLimiter bitrateLimiter) {
            super(minDurationMs, minDurationForIncreaseMs, maxDurationForDecreaseMs, bandwidthFraction, bufferFraction, clock);
            Intrinsics.checkNotNullParameter(clock, "clock");
            Intrinsics.checkNotNullParameter(bitrateLimiter, "bitrateLimiter");
            // Kept so that createAdaptiveTrackSelection can pass the same values to the selection
            // constructor.
            this.minDurationMs = minDurationMs;
            this.minDurationForIncreaseMs = minDurationForIncreaseMs;
            this.maxDurationForDecreaseMs = maxDurationForDecreaseMs;
            this.bandwidthFraction = bandwidthFraction;
            this.bufferFraction = bufferFraction;
            this.clock = clock;
            this.bitrateLimiter = bitrateLimiter;
        }
        
        @Override
        protected AdaptiveTrackSelection createAdaptiveTrackSelection(TrackGroup trackGroup, int[] tracks, int type, BandwidthMeter bandwidthMeter, ImmutableList<AdaptationCheckpoint> adaptationCheckpoints) {
            Intrinsics.checkNotNullParameter(trackGroup, "group");
            Intrinsics.checkNotNullParameter(tracks, "tracks");
            Intrinsics.checkNotNullParameter(bandwidthMeter, "bandwidthMeter");
            Intrinsics.checkNotNullParameter(adaptationCheckpoints, "adaptationCheckpoints");
            // The int durations widen to long to match the constructor. They go by position: the
            // first three fill the quality-increase, quality-decrease and retain-after-discard
            // slots in that order.
            long minDurationMs = this.minDurationMs;
            long minDurationForIncreaseMs = this.minDurationForIncreaseMs;
            long maxDurationForDecreaseMs = this.maxDurationForDecreaseMs;
            float bandwidthFraction = this.bandwidthFraction;
            float bufferFraction = this.bufferFraction;
            // An empty checkpoint list is passed rather than the adaptationCheckpoints argument.
            // The type is fixed at 0, with width and height limits of 1279 and 719.
            ImmutableList<AdaptationCheckpoint> noCheckpoints = ImmutableList.of();
            Intrinsics.checkNotNullExpressionValue(noCheckpoints, "of(...)");
            return new BitrateLimitingTrackSelection(trackGroup, tracks, 0, bandwidthMeter, minDurationMs, minDurationForIncreaseMs, maxDurationForDecreaseMs, 1279, 719, bandwidthFraction, bufferFraction, noCheckpoints, this.clock, this.bitrateLimiter);
        }
    }
}
