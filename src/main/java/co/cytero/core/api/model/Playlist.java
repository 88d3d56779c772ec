/*
 * Gson model of a named playlist with a uid, a thumbnail and an array of items, exposed through
 * the same video-group interfaces as Channel.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Playlist extends VideoGroup implements Serializable, ImaVideoGroup {
    @SerializedName("name")
    private String mTitle;

    @SerializedName("uid")
    private String mUid;

    @SerializedName("thumbnail")
    private String mThumbnail;

    @SerializedName("items")
    private PlaylistItem[] mPlaylistItems;

    public String getTitle() {
        return mTitle;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public PlaylistItem[] getPlaylistItems() {
        return mPlaylistItems;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * A playlist carries no channel, so both channel accessors return null.
     */
    @Override
    public String getChannelsCode() {
        return null;
    }

    @Override
    public String getChannelsTitle() {
        return null;
    }

    /**
     * Uses the inherited getId, not uid, as the base id.
     */
    @Override
    public String getBaseId() {
        return getId();
    }

    @Override
    public String getName() {
        return getTitle();
    }
}
