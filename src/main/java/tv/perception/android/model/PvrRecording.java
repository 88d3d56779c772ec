/*
 * Models one PVR recording as Jackson maps it, skipping unknown keys. It extends Content, fixing
 * its playback type to PVR and its kept position to Long.MAX_VALUE, and answers the protection
 * checks from its age rating plus the superclass's password expiry. The channel name is looked up
 * in TvChannelCache on every call rather than stored. Album membership is kept in a lazily created
 * list that addAlbum, removeAlbum and notInAlbum all reach through getAlbums, matched by album id.
 */
package tv.perception.android.model;

import app.content.PlaybackType;

import app.listeners.AdapterItem;
import app.state.TvChannelCache;
import app.state.ProfileState;
import app.util.CalendarSettings;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import app.text.ObjectStyles;
import app.util.StringUtils;
import android.text.format.DateUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A recording of the PVR: a channel's programme from startTime to endTime.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PvrRecording extends Content implements AdapterItem {
    private static final long serialVersionUID = 1L;

    /**
     * The only link to the channel; names come from TvChannelCache lookups by this id.
     */
    @JsonProperty("channelId")
    private int channelId;

    @JsonProperty("startTime")
    private long startTime;

    @JsonProperty("endTime")
    private long endTime;

    /**
     * Passed to ProfileState in isProtected; 0 when the key is absent.
     */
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

    @JsonProperty("albums")
    private List<PvrAlbum> albums;

    @JsonProperty("periodic")
    private boolean periodic;

    /** In bytes; null when the server gives no size. */
    @JsonProperty("fileSize")
    private Long fileSize;

    @JsonProperty("parentAlbumOwnerGuid")
    private String parentAlbumOwnerGuid;

    /**
     * Mapped from the epgs key and read only through getEntries.
     */
    @JsonProperty("epgs")
    private ArrayList<Epg> entries;

    @Override
    public PlaybackType getContentType() {
        // Fixed to PVR for every recording, whatever the JSON holds.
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
        // An id the cache doesn't hold gives an empty name instead of null.
        Channel channel = TvChannelCache.getChannelById(channelId);
        return channel != null ? channel.getName(appendResolution) : "";
    }

    /** The channel's name as one label that hands the recording to the screen's style, which opens its channel. */
    public Spannable getChannelSpannable(Context context, ObjectStyles.ObjectStyle style) {
        // Uses the name without the resolution suffix; the span carries this recording.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(getChannelName(false));
        spannable.setSpan(StringUtils.createObjectItem(context, style, this), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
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

    public void setParentAlbumId(String parentAlbumId) {
        this.parentAlbumId = parentAlbumId;
    }

    public String getParentAlbumOwnerGuid() {
        return parentAlbumOwnerGuid;
    }

    public void setParentAlbumOwnerGuid(String parentAlbumOwnerGuid) {
        this.parentAlbumOwnerGuid = parentAlbumOwnerGuid;
    }

    public Boolean getPlayable() {
        return isPlayable;
    }

    public List<PvrAlbum> getAlbums() {
        // Created once and stored in the field, so changes made through addAlbum and removeAlbum
        // stay on this object.
        if (albums == null) {
            albums = new ArrayList<>();
        }
        return albums;
    }

    public void addAlbum(PvrAlbum album) {
        // An album whose id is already in the list is not added a second time.
        if (notInAlbum(album.getId())) {
            getAlbums().add(album);
        }
    }

    public void removeAlbum(String albumId) {
        // A null id removes nothing, and albums whose own id is null are never matched.
        getAlbums().removeIf(album -> albumId != null && albumId.equals(album.getId()));
    }

    /** True when none of the recording's albums has that id. */
    public boolean notInAlbum(String albumId) {
        for (PvrAlbum album : getAlbums()) {
            // A null id never matches, so notInAlbum(null) is true and addAlbum adds a null-id
            // album each time it is called.
            if (albumId != null && albumId.equals(album.getId())) {
                return false;
            }
        }
        return true;
    }

    public boolean isPeriodic() {
        return periodic;
    }

    public void setPeriodic(boolean periodic) {
        this.periodic = periodic;
    }

    public boolean isHasFileSize() {
        // Null and zero both count as no size, so callers can hide the size before calling
        // getFileSizeGbOrMb.
        return fileSize != null && fileSize > 0;
    }

    /** The size in GB with one decimal from 1 GB up, else in whole MB. */
    public String getFileSizeGbOrMb() {
        // A null size is taken as 0 bytes, which prints as 0 MB.
        long bytes = fileSize != null ? fileSize : 0L;
        double gb = bytes / (1024d * 1024d * 1024d);
        // For 1,610,612,736 bytes gb is 1.5 and the text is 1.5 GB, with the decimal sign of the
        // CalendarSettings locale; for 524,288,000 bytes gb is below 1 and integer division gives
        // 500 MB, dropping any remainder.
        return gb >= 1 ? String.format(CalendarSettings.getLocale(), "%.1f GB", gb) : (bytes / (1024L * 1024L)) + " MB";
    }

    /** The programmes the recording spans. */
    public ArrayList<Epg> getEntries() {
        // Without server entries a new empty list is returned on each call, and nothing added to
        // it is kept.
        return entries != null ? entries : new ArrayList<>();
    }

    /** The programme the recording was made for: the entry the server marks as highlighted. */
    public Epg getHighlightedEpg() {
        // When several entries are highlighted, the first in list order is returned.
        for (Epg epg : getEntries()) {
            if (epg.isHighlighted()) {
                return epg;
            }
        }
        // With no highlighted entry the first programme is returned, and null only when there are
        // no entries at all.
        return getEntries().isEmpty() ? null : getEntries().get(0);
    }

    public List<String> getNameSuggestions() {
        // Never null: an absent key gives a new empty list on each call.
        return nameSuggestions != null ? nameSuggestions : new ArrayList<>();
    }

    public ArrayList<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * The channel (when asked for) and the start date and time, e.g. "Channel One, 15 Dec, 20:00".
     */
    public String getSubtitle(Context context, boolean includeChannel) {
        // DateUtils reads startTime as epoch milliseconds and formats the date and time for the
        // device's locale and clock setting.
        String time = DateUtils.formatDateTime(context, startTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        return includeChannel ? getChannelName(false) + ", " + time : time;
    }

    @Override
    public boolean isProtected() {
        // ProfileState decides from the age alone; the recording passes only
        // contentRestrictionAge.
        return ProfileState.isContentRestricted(contentRestrictionAge);
    }

    @Override
    public boolean isRestricted() {
        // True only when the superclass reports an expired password and the age restriction
        // applies.
        return super.hasPasswordExpired() && isProtected();
    }

    @Override
    public boolean needsPassword() {
        // Delegates to isRestricted, so a password is asked for under exactly the same two
        // conditions.
        return isRestricted();
    }

    @Override
    public boolean isLocked() {
        // Recordings never report themselves as locked, whatever their age or password state.
        return false;
    }
}
