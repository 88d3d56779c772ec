/*
 * Holds a read-only, Jackson-filled source of ratings that carries both a numeric id and a string
 * internalId.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A source of ratings (its scale ends at maxRating).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataProvider implements Serializable {
    @JsonProperty("id")
    private int id;

    @JsonProperty("internalId")
    private String internalId;

    @JsonProperty("name")
    private String name;

    /**
     * Stays 0 when the JSON omits it, so anything that scales a rating by this value must handle
     * zero.
     */
    @JsonProperty("maxRating")
    private int maxRating;

    public int getId() {
        return id;
    }

    public String getInternalId() {
        return internalId;
    }

    public String getName() {
        return name;
    }

    public int getMaxRating() {
        return maxRating;
    }
}
