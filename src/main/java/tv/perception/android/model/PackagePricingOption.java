/*
 * Holds a read-only pricing option filled by Jackson, with a price, a currency and a repeat
 * interval. Only id is boxed, so it alone can be null; the other numbers default to 0 when absent.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Currency;

/**
 * A way to pay for a package: the user's price per interval (e.g. every 1 MONTHLY).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PackagePricingOption implements Serializable {
    public enum Interval {
        DAILY,
        WEEKLY,
        MONTHLY,
        YEARLY
    }

    /**
     * An Integer, so an absent id stays null, and callers must check for null before unboxing it.
     */
    @JsonProperty("id")
    private Integer id;

    /**
     * Jackson reads java.util.Currency from its ISO 4217 code string, such as "EUR".
     */
    @JsonProperty("currency")
    private Currency currency;

    /**
     * Stored as a binary double, so a price like 0.1 is not held exactly.
     */
    @JsonProperty("userPriceValue")
    private double userPriceValue;

    @JsonProperty("interval")
    private Interval interval;

    /**
     * Combined with interval, a value of 3 with MONTHLY means every three months. When absent it
     * stays 0.
     */
    @JsonProperty("intervalCount")
    private int intervalCount;

    public Integer getId() {
        return id;
    }

    public Currency getCurrency() {
        return currency;
    }

    public double getUserPriceValue() {
        return userPriceValue;
    }

    public Interval getInterval() {
        return interval;
    }

    public int getIntervalCount() {
        return intervalCount;
    }
}
