/*
 * Holds a provider id and a URL as Jackson maps them, skipping unknown keys. The id stays 0 and
 * the URL null when their keys are absent.
 */
package tv.perception.android.model.apiShow;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A link to a show's page at a data provider.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiUrl implements Serializable {
    @JsonProperty("providerId")
    private int providerId;

    @JsonProperty("url")
    private String url;

    public int getProviderId() {
        return providerId;
    }

    public String getUrl() {
        return url;
    }
}
