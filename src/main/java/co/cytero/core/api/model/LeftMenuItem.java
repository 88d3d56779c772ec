package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the consumer's left menu: a channel, a directory, an EPG or a discover page.
 */
public class LeftMenuItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("label")
    private String label;

    @SerializedName("channelId")
    private String channelId;

    @SerializedName("tabs")
    private List<Category> tabs = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<Category> getTabs() {
        return tabs;
    }
}
