/*
 * Holds one promotion as Jackson maps it from the API, skipping unknown keys. After mapping it is
 * read-only and, as an AdapterItem, can be placed in list adapters. Absent numeric keys stay 0 and
 * absent booleans stay false, while absent objects, lists and strings stay null. The three image
 * helpers all go through getFirstImage, so a missing or empty images list gives a null image, a
 * null URL and a black colour.
 */
package tv.perception.android.model;

import app.content.ContentType;

import app.listeners.AdapterItem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import tv.perception.android.model.vod.CategoryPath;

/**
 * A promotion of the home carousel: what it points at (a channel's programme, a title, a VOD
 * category, packages or a web page) and what to send back when it is tracked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Promotion implements Serializable, AdapterItem {
    @JsonProperty("id")
    private int id;

    /**
     * Left at 0 when the server sends no transactionId.
     */
    @JsonProperty("transactionId")
    private int transactionId;

    @JsonProperty("type")
    private ContentType type;

    @JsonProperty("url")
    private String url;

    @JsonProperty("channelId")
    private int channelId;

    /**
     * A long, left at 0 when the key is absent.
     */
    @JsonProperty("epgTimestamp")
    private long epgTimestamp;

    @JsonProperty("vodContentId")
    private int vodContentId;

    @JsonProperty("vodCategoryPath")
    private CategoryPath vodCategoryPath;

    /**
     * Null, not empty, when the key is absent, so callers must check before iterating.
     */
    @JsonProperty("packageIds")
    private List<String> packageIds;

    /**
     * Stays false unless the server sends true.
     */
    @JsonProperty("skipPromotionDetails")
    private boolean skipPromotionDetails;

    /**
     * Null when the promotion comes without tracking data.
     */
    @JsonProperty("trackingInfo")
    private PromotionTrackingInfo trackingInfo;

    @JsonProperty("images")
    private List<ApiImage> images;

    @JsonProperty("title")
    private String title;

    @JsonProperty("summary")
    private String summary;

    @JsonProperty("description")
    private String description;

    /** The first of the promotion's images, or null when it has none. */
    public ApiImage getFirstImage() {
        return images != null && !images.isEmpty() ? images.get(0) : null;
    }

    public String getFirstImageUrl() {
        ApiImage image = getFirstImage();
        // Null when there is no image; otherwise the URL the image itself reports.
        return image != null ? image.getUrl() : null;
    }

    /** The first image's average colour; black without an image. */
    public int getFirstImageAverageColor() {
        ApiImage image = getFirstImage();
        // Color.BLACK is the opaque ARGB int 0xFF000000, so callers always get a paintable colour
        // even without an image.
        return image != null ? image.getResolvedAverageColor() : android.graphics.Color.BLACK;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public ContentType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getEpgTimestamp() {
        return epgTimestamp;
    }

    public int getVodContentId() {
        return vodContentId;
    }

    public CategoryPath getVodCategoryPath() {
        return vodCategoryPath;
    }

    public List<String> getPackageIds() {
        return packageIds;
    }

    public boolean isSkipPromotionDetails() {
        return skipPromotionDetails;
    }

    public PromotionTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }
}
