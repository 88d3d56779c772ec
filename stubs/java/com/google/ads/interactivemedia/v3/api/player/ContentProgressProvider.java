// Stand-in for the IMA SDK's ContentProgressProvider (com.google.ads.interactivemedia.v3, not served): where the content stands.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
