/*
 * Holds the text, description and target URL of a package's subscribe button as Jackson maps them,
 * skipping unknown keys; every field is null when its key is absent.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A package's button that leads to subscribing elsewhere (a web page).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscribeButton implements Serializable {
    @JsonProperty("buttonText")
    private String buttonText;

    @JsonProperty("description")
    private String description;

    @JsonProperty("url")
    private String url;

    public String getButtonText() {
        return buttonText;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
