// Stand-in for androidx.media3.exoplayer.upstream.BandwidthMeter (media3 is not served): an ExoPlayer 2 BandwidthMeter.
package androidx.media3.exoplayer.upstream;

import android.os.Handler;

public interface BandwidthMeter extends com.google.android.exoplayer2.upstream.BandwidthMeter {

    /** Hands an ExoPlayer 2 meter on under this type. */
    static BandwidthMeter of(com.google.android.exoplayer2.upstream.BandwidthMeter exo) {
        if (exo instanceof BandwidthMeter) {
            return (BandwidthMeter) exo;
        }
        // A meter that is not already this type gets a new forwarding wrapper on each call, so two
        // calls on one meter give different objects.
        return new BandwidthMeter() {
            @Override
            public long getBitrateEstimate() {
                return exo.getBitrateEstimate();
            }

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
        };
    }
}
