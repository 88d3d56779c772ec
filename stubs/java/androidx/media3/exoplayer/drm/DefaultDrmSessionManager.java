// Stand-in for androidx.media3.exoplayer.drm.DefaultDrmSessionManager (media3 is not served): its Builder builds ExoPlayer 2's.
package androidx.media3.exoplayer.drm;

import java.util.UUID;

public class DefaultDrmSessionManager extends DrmSessionManager {
    DefaultDrmSessionManager(com.google.android.exoplayer2.drm.DefaultDrmSessionManager exo) {
        super(exo);
    }

    public static final class Builder {
        private final com.google.android.exoplayer2.drm.DefaultDrmSessionManager.Builder exo = new com.google.android.exoplayer2.drm.DefaultDrmSessionManager.Builder();

        public Builder setUuidAndExoMediaDrmProvider(UUID uuid, FrameworkMediaDrm.Provider exoMediaDrmProvider) {
            exo.setUuidAndExoMediaDrmProvider(uuid, exoMediaDrmProvider.exo);
            return this;
        }

        public DefaultDrmSessionManager build(HttpMediaDrmCallback mediaDrmCallback) {
            return new DefaultDrmSessionManager(exo.build(mediaDrmCallback.exo));
        }
    }
}
