/*
 * Holds a read-only summary of what a package includes, filled by Jackson, plus one derived getter
 * that turns the catch-up span into whole hours. Numbers that the JSON omits stay 0.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What a package includes: channels, titles, catch-up time, recording quota, devices.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PackageIncludedInfo implements Serializable {
    @JsonProperty("tvChannels")
    private int tvChannels;

    @JsonProperty("subscriptionVods")
    private int subscriptionVods;

    @JsonProperty("pltvTimespan")
    private long pltvTimespan;

    @JsonProperty("quota")
    private long quota;

    @JsonProperty("ottClients")
    private int ottClients;

    public int getTvChannels() {
        return tvChannels;
    }

    public int getSubscriptionVods() {
        return subscriptionVods;
    }

    public long getPltvTimespan() {
        return pltvTimespan;
    }

    /**
     * Treats pltvTimespan as milliseconds and truncates toward zero. For example, 5,400,000 ms,
     * which is 1.5 hours, gives 1, and anything under 3,600,000 gives 0.
     */
    public int getPltvHours() {
        return (int) (pltvTimespan / 3_600_000L);
    }

    public long getQuota() {
        return quota;
    }

    public int getOttClients() {
        return ottClients;
    }
}
