// Stand-in for the POWR ads library's privacy configuration (not served on Maven Central).
package com.powr.common.ads;

public class AdsPrivacyConfiguration {

    private final boolean limitAdTracking;
    private final String userAdvertisingId;

    public AdsPrivacyConfiguration(boolean limitAdTracking, String userAdvertisingId) {
        this.limitAdTracking = limitAdTracking;
        this.userAdvertisingId = userAdvertisingId;
    }

    public boolean getLimitAdTracking() {
        return limitAdTracking;
    }

    public String getUserAdvertisingId() {
        return userAdvertisingId;
    }
}
