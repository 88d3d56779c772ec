// Stand-in for androidx.media3.exoplayer.DefaultLoadControl (media3 is not served): its Builder builds ExoPlayer 2's.
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.upstream.DefaultAllocator;

/**
 * Implements no LoadControl here and only wraps ExoPlayer 2's; its Builder lacks media3's
 * target-buffer-bytes and prioritize-time setters.
 */
public final class DefaultLoadControl {
    /** The ExoPlayer 2 load control this one hands on to. */
    public final com.google.android.exoplayer2.DefaultLoadControl exo;

    private DefaultLoadControl(com.google.android.exoplayer2.DefaultLoadControl exo) {
        this.exo = exo;
    }

    public static final class Builder {
        private final com.google.android.exoplayer2.DefaultLoadControl.Builder exo = new com.google.android.exoplayer2.DefaultLoadControl.Builder();

        public Builder setAllocator(DefaultAllocator allocator) {
            exo.setAllocator(allocator.exo);
            return this;
        }

        public Builder setBackBuffer(int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
            exo.setBackBuffer(backBufferDurationMs, retainBackBufferFromKeyframe);
            return this;
        }

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            exo.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
            return this;
        }

        public DefaultLoadControl build() {
            return new DefaultLoadControl(exo.build());
        }
    }
}
