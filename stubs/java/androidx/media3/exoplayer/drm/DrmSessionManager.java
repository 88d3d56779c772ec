// Stand-in for androidx.media3.exoplayer.drm.DrmSessionManager (media3 is not served): carries an ExoPlayer 2 DrmSessionManager.
package androidx.media3.exoplayer.drm;

public class DrmSessionManager {
    /** The ExoPlayer 2 manager this one hands on to. */
    public final com.google.android.exoplayer2.drm.DrmSessionManager exo;

    DrmSessionManager(com.google.android.exoplayer2.drm.DrmSessionManager exo) {
        this.exo = exo;
    }
}
