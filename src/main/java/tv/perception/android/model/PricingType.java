/*
 * Pricing modes a title can carry; this one has a single constant.
 */
package tv.perception.android.model;

public enum PricingType {
    BYPASS_PURCHASE
}
