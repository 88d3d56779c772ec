// Stand-in for the IMA SDK's AdsManager (com.google.ads.interactivemedia.v3, not served): the project only passes it on.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
}
