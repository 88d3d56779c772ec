/*
 * Provides a read-only description of thumbnail sprites that Jackson fills from JSON, with no
 * setters. Numeric fields that the JSON omits stay 0 and baseUrl stays null.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Where the seek-bar thumbnail sprites of a stream are and how they are cut.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiThumbnail implements Serializable {
    @JsonProperty("serverId")
    private int serverId;

    @JsonProperty("baseUrl")
    private String baseUrl;

    /**
     * Together with the per-thumb duration, this gives the stream time that one sprite spans. For
     * example, 10 thumbs of 10,000 ms each cover 100,000 ms.
     */
    @JsonProperty("thumbsPerSprite")
    private int thumbsPerSprite;

    @JsonProperty("durationOfThumbInSpriteInMillis")
    private long durationOfThumbInSpriteInMillis;

    /**
     * The minimum and maximum delays are stored as given, and nothing checks that the minimum is
     * not above the maximum.
     */
    @JsonProperty("serverMinDelay")
    private long serverMinDelay;

    @JsonProperty("serverMaxDelay")
    private long serverMaxDelay;

    public int getServerId() {
        return serverId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getThumbsPerSprite() {
        return thumbsPerSprite;
    }

    public long getDurationOfThumbInSpriteInMillis() {
        return durationOfThumbInSpriteInMillis;
    }

    public long getServerMinDelay() {
        return serverMinDelay;
    }

    public long getServerMaxDelay() {
        return serverMaxDelay;
    }
}
