// Stand-in for the IMA SDK's AdEvent (com.google.ads.interactivemedia.v3, not served): the members the project calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    enum AdEventType {
        AD_BREAK_FETCH_ERROR,
        AD_PROGRESS,
        ALL_ADS_COMPLETED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        LOADED,
        RESUMED,
        SKIPPED,
        STARTED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
