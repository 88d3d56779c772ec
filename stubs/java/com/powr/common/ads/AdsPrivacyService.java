// Stand-in for the ad privacy service of the POWR ads library (not served on Maven Central): the
// advertising id and whether the user limits ad tracking.
package com.powr.common.ads;

public interface AdsPrivacyService {

    AdsPrivacyConfiguration getAdsPrivacyConfiguration();
}
