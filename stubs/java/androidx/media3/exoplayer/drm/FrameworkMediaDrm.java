// Stand-in for androidx.media3.exoplayer.drm.FrameworkMediaDrm (media3 is not served): its DEFAULT_PROVIDER is ExoPlayer 2's.
package androidx.media3.exoplayer.drm;

public final class FrameworkMediaDrm {
    public static final Provider DEFAULT_PROVIDER = new Provider(com.google.android.exoplayer2.drm.FrameworkMediaDrm.DEFAULT_PROVIDER);

    private FrameworkMediaDrm() {
    }

    public static final class Provider {
        final com.google.android.exoplayer2.drm.ExoMediaDrm.Provider exo;

        Provider(com.google.android.exoplayer2.drm.ExoMediaDrm.Provider exo) {
            this.exo = exo;
        }
    }
}
