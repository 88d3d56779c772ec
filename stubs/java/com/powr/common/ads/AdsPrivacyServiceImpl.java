// Stand-in for the POWR ads library's privacy service (not served on Maven Central). There is no
// advertising-id provider on this device, so tracking is limited and the app's own default id is
// used.
package com.powr.common.ads;

public class AdsPrivacyServiceImpl implements AdsPrivacyService {

    private final String defaultAdvertisingId;

    public AdsPrivacyServiceImpl(String defaultAdvertisingId) {
        this.defaultAdvertisingId = defaultAdvertisingId;
    }

    @Override
    public AdsPrivacyConfiguration getAdsPrivacyConfiguration() {
        return new AdsPrivacyConfiguration(true, defaultAdvertisingId);
    }
}
