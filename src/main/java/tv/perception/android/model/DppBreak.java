package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An ad break from the DPP service; its start and end times are in milliseconds.
 */
public class DppBreak implements Serializable {
    @JsonProperty("endTime")
    private long endTime;
    @JsonProperty("startTime")
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
