/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer, not served on Maven Central): sends nothing and
 * reports no AppsFlyer id.
 */
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void setDebugLog(boolean debug) {
    }

    public void start(Context context) {
    }

    public String getAppsFlyerUID(Context context) {
        return null;
    }

    public void setCustomerUserId(String id) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
