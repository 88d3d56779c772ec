package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * When an ad may play: after a playback has run startGracePeriod, not within afterGracePeriod of
 * the last ad, and again at once within resetPeriod of the last playback end.
 */
public class ApiVideoAdGracePeriod implements Serializable {
    @JsonProperty("afterGracePeriod")
    private int afterGracePeriod;
    @JsonProperty("resetPeriod")
    private int resetPeriod;
    @JsonProperty("startGracePeriod")
    private int startGracePeriod;

    public int getAfterGracePeriod() {
        return afterGracePeriod;
    }

    public int getResetPeriod() {
        return resetPeriod;
    }

    public int getStartGracePeriod() {
        return startGracePeriod;
    }
}
