// Stand-in for androidx.media3.exoplayer.audio.AudioCapabilities (media3 is not served): carries ExoPlayer 2's AudioCapabilities.
package androidx.media3.exoplayer.audio;

public final class AudioCapabilities {
    /** The ExoPlayer 2 capabilities these hand on to. */
    public final com.google.android.exoplayer2.audio.AudioCapabilities exo;

    public AudioCapabilities(com.google.android.exoplayer2.audio.AudioCapabilities exo) {
        this.exo = exo;
    }
}
