// Stand-in for the IMA SDK's AdsLoader (com.google.ads.interactivemedia.v3, not served; no ad server is reached):
// every request is answered, on the main thread, with an ad error (no ads), as the real loader does when no ad is filled.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private boolean released;

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
    }

    public void requestAds(AdsRequest request) {
        final Exception error = new Exception("No ads for " + request.getAdTagUrl());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (released) {
                return;
            }
            AdErrorEvent event = () -> error;
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                listener.onAdError(event);
            }
        });
    }

    public void contentComplete() {
    }

    public void release() {
        released = true;
        errorListeners.clear();
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
