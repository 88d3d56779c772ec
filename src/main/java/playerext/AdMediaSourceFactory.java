package playerext;

import androidx.media3.common.AdViewProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ads.AdsLoader;

/**
 * Builds the engine's media sources over one data source factory, with the DRM session manager
 * each item is given. An item's ad tag is asked of its ads loader, which tells the engine's ad
 * listeners what came of it; the IMA SDK is not served here and its loader stand-in answers that no
 * ad filled, so every source is built without ads and its content plays.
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
        AdsLoader adsLoader = adsLoaderProvider == null || mediaItem.adsConfiguration == null ? null : adsLoaderProvider.getAdsLoader(mediaItem.adsConfiguration);
        if (adsLoader instanceof ImaAdsLoader) {
            ((ImaAdsLoader) adsLoader).requestAds(new DataSpec(mediaItem.adsConfiguration.adTagUri), mediaItem.adsConfiguration.adTagUri, adViewProvider.getAdViewGroup());
        }
        return factory.createMediaSource(mediaItem);
    }
}
