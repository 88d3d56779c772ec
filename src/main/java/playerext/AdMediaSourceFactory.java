package playerext;

import androidx.media3.common.AdViewProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ads.AdsLoader;

/**
 * Builds the engine's media sources over one data source factory, with the DRM session manager
 * each item is given. The ads switch, loader and ad views are kept for client-side ad insertion,
 * which needs the IMA SDK (not served here; its loader stand-in loads no ads), so every source is
 * built without ads.
 */
public class AdMediaSourceFactory {
    private final DefaultMediaSourceFactory factory;
    private boolean enableAds;
    private AdsLoader.Provider adsLoaderProvider;
    private AdViewProvider adViewProvider;

    public AdMediaSourceFactory(DefaultDataSource.Factory dataSourceFactory) {
        factory = new DefaultMediaSourceFactory(dataSourceFactory);
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    public void setDrmSessionProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
        factory.setDrmSessionManagerProvider(drmSessionManagerProvider);
    }

    public void setAdsLoaderProvider(AdsLoader.Provider adsLoaderProvider, AdViewProvider adViewProvider) {
        this.adsLoaderProvider = adsLoaderProvider;
        this.adViewProvider = adViewProvider;
    }

    public MediaSource createMediaSource(MediaItem mediaItem) {
        return factory.createMediaSource(mediaItem);
    }
}
