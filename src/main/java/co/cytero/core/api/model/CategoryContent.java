/*
 * Holds a discover category parsed from JSON and prepares it for display.
 * removeUnsupportedChannels prunes channel rows in place, and fillFeaturedVideos links each
 * featured item to a Channel. fillFeaturedVideos searches the current channels list, so calling it
 * after pruning links items only to the channels that remain.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A discover category: its channel rows and the items featured above them.
 */
public class CategoryContent {

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("title")
    private String title;

    /**
     * Starts empty, but a JSON null or the setter can make it null, so the methods below check for
     * null.
     */
    @SerializedName("channels")
    private List<Channel> channels = new ArrayList<>();

    @SerializedName("featured")
    private List<FeaturedVideoItem> featuredVideos;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public List<FeaturedVideoItem> getFeaturedVideos() {
        return featuredVideos;
    }

    public boolean hasFeaturedVideos() {
        return featuredVideos != null && !featuredVideos.isEmpty();
    }

    public boolean isEmpty() {
        return (channels == null || channels.isEmpty()) && !hasFeaturedVideos();
    }

    /**
     * Drops the channels of a type the app cannot show.
     */
    public void removeUnsupportedChannels() {
        // A missing list becomes an empty one, so getChannels is non-null afterwards.
        if (channels == null) {
            channels = new ArrayList<>();
            return;
        }
        // Iterator.remove avoids the ConcurrentModificationException that removing through the
        // list mid-loop would throw.
        Iterator<Channel> iterator = channels.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isSupportedChannelType()) {
                iterator.remove();
            }
        }
    }

    /**
     * Gives each featured item the channel it is featured from: its primary channel among this
     * category's channels, else its first channel.
     */
    public void fillFeaturedVideos() {
        if (featuredVideos == null) {
            return;
        }
        for (FeaturedVideoItem item : featuredVideos) {
            // Items that already have a channel keep it, so repeated calls change nothing.
            if (item.getChannel() != null) {
                continue;
            }
            Channel found = null;
            if (item.getPrimaryChannel() != null && channels != null) {
                // The loop never stops on a match, so if two channels share the code the later one
                // wins, and case is ignored, e.g. "News" matches "news".
                for (Channel channel : channels) {
                    if (item.getPrimaryChannel().equalsIgnoreCase(channel.getCode())) {
                        found = channel;
                    }
                }
            }
            item.setChannel(found != null ? found : item.getFirstChannel());
        }
    }
}
