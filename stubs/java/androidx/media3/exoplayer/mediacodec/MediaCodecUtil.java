// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecUtil (media3 is not served): its DecoderQueryException, carrying ExoPlayer 2's.
package androidx.media3.exoplayer.mediacodec;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
        /** The ExoPlayer 2 exception this one carries. */
        public final com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException exo;

        DecoderQueryException(com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException exo) {
            super(exo.getMessage(), exo);
            this.exo = exo;
        }
    }
}
