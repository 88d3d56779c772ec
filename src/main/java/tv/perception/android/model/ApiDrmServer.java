/*
 * Gives a read-only view of one licence-server entry as Jackson maps it from JSON, pairing a DRM
 * system with its URL. Unknown JSON properties are skipped.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import tv.perception.android.library.player.DrmType;

/**
 * A licence server of the platform for one DRM system.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDrmServer implements Serializable {
    /**
     * Jackson maps the JSON string to a DrmType constant by its name, such as "WIDEVINE". By
     * default, a name outside the enum makes deserialization fail.
     */
    @JsonProperty("type")
    private DrmType type;

    @JsonProperty("serverUrl")
    private String serverUrl;

    public DrmType getType() {
        return type;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
