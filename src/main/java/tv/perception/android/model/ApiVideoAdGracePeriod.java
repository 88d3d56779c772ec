package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The ad grace periods of a stream: at its start, after an ad, and when they reset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiVideoAdGracePeriod implements Serializable {
    @JsonProperty("startGracePeriod")
    private int startGracePeriod;

    @JsonProperty("afterGracePeriod")
    private int afterGracePeriod;

    @JsonProperty("resetPeriod")
    private int resetPeriod;

    public int getStartGracePeriod() {
        return startGracePeriod;
    }

    public int getAfterGracePeriod() {
        return afterGracePeriod;
    }

    public int getResetPeriod() {
        return resetPeriod;
    }
}
