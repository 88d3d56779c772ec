/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served on Maven Central).
 */
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, java.util.List<Purchase> purchases);
}
