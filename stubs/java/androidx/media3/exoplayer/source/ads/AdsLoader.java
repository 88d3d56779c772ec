// Stand-in for androidx.media3.exoplayer.source.ads.AdsLoader (media3 is not served): the members the project calls.
package androidx.media3.exoplayer.source.ads;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

public interface AdsLoader {
    void setPlayer(Player player);

    void release();

    interface Provider {
        AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration);
    }
}
