// Stand-in for the IMA SDK's AdsManagerLoadedEvent (com.google.ads.interactivemedia.v3, not served): the members the project calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
