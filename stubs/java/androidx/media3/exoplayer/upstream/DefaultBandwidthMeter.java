// Stand-in for androidx.media3.exoplayer.upstream.DefaultBandwidthMeter (media3 is not served): hands on to ExoPlayer 2's DefaultBandwidthMeter.
package androidx.media3.exoplayer.upstream;

import android.content.Context;
import android.os.Handler;

/**
 * Each meter call and builder setting goes to the ExoPlayer 2 meter, whose estimate and listeners
 * are the ones used.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {
    /** The ExoPlayer 2 meter this one hands on to. */
    public final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter exo;

    private DefaultBandwidthMeter(com.google.android.exoplayer2.upstream.DefaultBandwidthMeter exo) {
        this.exo = exo;
    }

    @Override
    public long getBitrateEstimate() {
        return exo.getBitrateEstimate();
    }

    /**
     * Returns ExoPlayer 2's TransferListener type, unlike media3, whose meter gives a media3
     * TransferListener.
     */
    @Override
    public com.google.android.exoplayer2.upstream.TransferListener getTransferListener() {
        return exo.getTransferListener();
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        exo.addEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        exo.removeEventListener(eventListener);
    }

    public static final class Builder {
        private final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder exo;

        public Builder(Context context) {
            exo = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(context);
        }

        public Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
            exo.setInitialBitrateEstimate(initialBitrateEstimate);
            return this;
        }

        public Builder setSlidingWindowMaxWeight(int slidingWindowMaxWeight) {
            exo.setSlidingWindowMaxWeight(slidingWindowMaxWeight);
            return this;
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter(exo.build());
        }
    }
}
