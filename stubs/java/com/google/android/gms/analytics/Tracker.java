/*
 * Stand-in for Google Analytics of Play services (com.google.android.gms.analytics, not served on
 * Maven Central): sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
    }
}
