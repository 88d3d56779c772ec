// Stand-in for androidx.media3.exoplayer.ima.ImaAdsLoader (media3's IMA extension and the IMA SDK are not served): keeps the listeners and the player; it loads no ads.
package androidx.media3.exoplayer.ima;

import android.content.Context;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.ads.AdsLoader;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

public final class ImaAdsLoader implements AdsLoader {
    private Player player;

    private ImaAdsLoader() {
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            return this;
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            return this;
        }

        public Builder setDebugModeEnabled(boolean debugModeEnabled) {
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader();
        }
    }
}
