// Stand-in for androidx.media3.exoplayer.ima.ImaAdsLoader (media3's IMA extension and the IMA SDK are not served):
// keeps the listeners and the player; no ad server is reached, so every ad request is answered, on the main thread,
// with an ad error (no ad filled), as the real loader does when no ad is filled, and content plays on.
package androidx.media3.exoplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

public final class ImaAdsLoader implements AdsLoader {
    private final AdEvent.AdEventListener adEventListener;
    private final AdErrorEvent.AdErrorListener adErrorListener;
    private Player player;
    private boolean released;

    private ImaAdsLoader(AdEvent.AdEventListener adEventListener, AdErrorEvent.AdErrorListener adErrorListener) {
        this.adEventListener = adEventListener;
        this.adErrorListener = adErrorListener;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
        released = true;
    }

    public void requestAds(DataSpec adTagDataSpec, Object adsId, ViewGroup adViewGroup) {
        final Exception error = new Exception("No ads for " + adTagDataSpec.uri);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!released && adErrorListener != null) {
                AdErrorEvent event = () -> error;
                adErrorListener.onAdError(event);
            }
        });
    }

    public static final class Builder {
        private AdEvent.AdEventListener adEventListener;
        private AdErrorEvent.AdErrorListener adErrorListener;

        public Builder(Context context) {
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        public Builder setDebugModeEnabled(boolean debugModeEnabled) {
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(adEventListener, adErrorListener);
        }
    }
}
