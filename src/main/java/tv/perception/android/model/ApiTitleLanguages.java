package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Whether the platform offers original titles on local and foreign channels and on VOD.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiTitleLanguages implements Serializable {
    @JsonProperty("epgLocal")
    private boolean epgLocal;

    @JsonProperty("epgForeign")
    private boolean epgForeign;

    @JsonProperty("vod")
    private boolean vod;

    public boolean getEpgLocal() {
        return epgLocal;
    }

    public boolean getEpgForeign() {
        return epgForeign;
    }

    public boolean getVod() {
        return vod;
    }
}
