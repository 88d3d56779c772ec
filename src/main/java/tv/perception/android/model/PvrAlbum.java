/*
 * Holds one recordings album as Jackson maps it, skipping unknown keys. The setters let callers
 * change id, name, type, owner and recordings after mapping. getAlbumNameTextSpannable turns the
 * name into text that carries the album itself as a span, so a styled label can hand the album
 * back to the screen.
 */
package tv.perception.android.model;

import app.content.GalleryScope;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import app.text.ObjectStyles;
import app.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * An album of recordings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PvrAlbum implements Serializable {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("type")
    private GalleryScope type;

    /**
     * Kept as the string the server sends and changeable through its setter.
     */
    @JsonProperty("ownerProfileGuid")
    private String ownerProfileGuid;

    /**
     * Null when the response had no recordings key.
     */
    @JsonProperty("recordings")
    private List<PvrRecording> recordings;

    /**
     * Mapped from recordingsCount, not counted from the recordings list, so setRecordings leaves
     * it unchanged and the two values can differ.
     */
    @JsonProperty("recordingsCount")
    private int totalRecordings;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GalleryScope getType() {
        return type;
    }

    public void setType(GalleryScope type) {
        this.type = type;
    }

    public String getOwnerProfileGuid() {
        return ownerProfileGuid;
    }

    public void setOwnerProfileGuid(String ownerProfileGuid) {
        this.ownerProfileGuid = ownerProfileGuid;
    }

    /** The album's name as one label that hands the album to the screen's style. */
    public Spannable getAlbumNameTextSpannable(Context context, ObjectStyles.ObjectStyle style) {
        // A null name becomes empty text, so the factory always gets a string.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(name != null ? name : "");
        // The span covers the whole text, from 0 to its length, and carries this album as its
        // object.
        spannable.setSpan(StringUtils.createObjectItem(context, style, this), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public int getTotalRecordings() {
        return totalRecordings;
    }

    public List<PvrRecording> getRecordings() {
        return recordings;
    }

    public void setRecordings(List<PvrRecording> recordings) {
        this.recordings = recordings;
    }
}
