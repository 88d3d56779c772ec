/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer, not served on Maven Central).
 */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
