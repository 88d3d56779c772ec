package tv.perception.android.model;

import app.content.PlaybackType;

import app.state.ChannelCache2;
import app.state.ProfileState;

import android.content.Context;
import android.text.format.DateUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A recording of the PVR: a channel's programme from startTime to endTime.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PvrRecording extends Content {
    private static final long serialVersionUID = 1L;

    @JsonProperty("channelId")
    private int channelId;

    @JsonProperty("startTime")
    private long startTime;

    @JsonProperty("endTime")
    private long endTime;

    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;

    @JsonProperty("errorMessage")
    private String errorMessage;

    @JsonProperty("isPlayable")
    public boolean isPlayable;

    @JsonProperty("keep")
    private boolean keep;

    @JsonProperty("parentAlbumId")
    private String parentAlbumId;

    @JsonProperty("nameSuggestions")
    private List<String> nameSuggestions;

    @JsonProperty("bookmarks")
    public ArrayList<Bookmark> bookmarks;

    @Override
    public PlaybackType getContentType() {
        return PlaybackType.PVR;
    }

    /**
     * A recording's position is kept for as long as the recording exists.
     */
    @Override
    public long getKeepPositionUntil() {
        return Long.MAX_VALUE;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName(boolean appendResolution) {
        Channel channel = ChannelCache2.getChannelById(channelId);
        return channel != null ? channel.getName(appendResolution) : "";
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getContentRestrictionAge() {
        return contentRestrictionAge;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public boolean isKeep() {
        return keep;
    }

    public String getParentAlbumId() {
        return parentAlbumId;
    }

    public List<String> getNameSuggestions() {
        return nameSuggestions != null ? nameSuggestions : new ArrayList<>();
    }

    public ArrayList<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * The channel (when asked for) and the start date and time, e.g. "Channel One, 15 Dec, 20:00".
     */
    public String getSubtitle(Context context, boolean includeChannel) {
        String time = DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        return includeChannel ? getChannelName(false) + ", " + time : time;
    }

    @Override
    public boolean isProtected() {
        return ProfileState.isContentRestricted2(contentRestrictionAge);
    }

    @Override
    public boolean isRestricted() {
        return super.hasPasswordExpired() && isProtected();
    }

    @Override
    public boolean needsPassword() {
        return isRestricted();
    }

    @Override
    public boolean isLocked() {
        return false;
    }
}
