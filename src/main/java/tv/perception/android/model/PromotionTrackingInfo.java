package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What the server wants back with each tracking event of a promotion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromotionTrackingInfo implements Serializable {
    @JsonProperty("campaignId")
    private int campaignId;

    @JsonProperty("placement")
    private String placement;

    public int getCampaignId() {
        return campaignId;
    }

    public String getPlacement() {
        return placement;
    }
}
