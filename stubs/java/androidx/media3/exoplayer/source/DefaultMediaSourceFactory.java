// Stand-in for androidx.media3.exoplayer.source.DefaultMediaSourceFactory (media3 is not served): hands on to ExoPlayer 2's.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;

public final class DefaultMediaSourceFactory {
    private final com.google.android.exoplayer2.source.DefaultMediaSourceFactory exo;
    private DrmSessionManagerProvider drmSessionManagerProvider;

    public DefaultMediaSourceFactory(DefaultDataSource.Factory dataSourceFactory) {
        exo = new com.google.android.exoplayer2.source.DefaultMediaSourceFactory(dataSourceFactory.exo);
    }

    public DefaultMediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
        this.drmSessionManagerProvider = drmSessionManagerProvider;
        return this;
    }

    public MediaSource createMediaSource(MediaItem mediaItem) {
        // The provider is asked with the media3 item that the ExoPlayer 2 item was built from.
        if (drmSessionManagerProvider != null) {
            exo.setDrmSessionManagerProvider(item -> drmSessionManagerProvider.get(mediaItem).exo);
        }
        return new MediaSource(exo.createMediaSource(mediaItem.exo));
    }
}
