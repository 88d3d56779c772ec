package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A promotional clip played before a title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoClip implements Serializable {
    @JsonProperty("id")
    private int id;

    /** In milliseconds; 0 until the player knows it. */
    private long duration;

    public int getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
