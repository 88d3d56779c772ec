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

    public int getId() {
        return id;
    }
}
