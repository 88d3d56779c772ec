// Stand-in for the IMA SDK's AdErrorEvent (com.google.ads.interactivemedia.v3, not served): the members the project calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    Exception getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
