// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecInfo (media3 is not served): wraps an ExoPlayer 2 MediaCodecInfo.
package androidx.media3.exoplayer.mediacodec;

public final class MediaCodecInfo {
    /** The ExoPlayer 2 decoder this one hands on to. */
    public final com.google.android.exoplayer2.mediacodec.MediaCodecInfo exo;

    MediaCodecInfo(com.google.android.exoplayer2.mediacodec.MediaCodecInfo exo) {
        this.exo = exo;
    }
}
