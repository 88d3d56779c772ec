/*
 * A resume position for one content item, deserialized by Jackson or built by the constructors.
 * The playback type can arrive under either the "contentType" or the "type" key; "TV" and
 * "CHANNEL" both map to PLTV, and an unknown or null value leaves the type null. setPosition
 * stamps lastModified with the current time, and compareTo uses that stamp (or timeAdded when it
 * is null) to sort the newest positions first. canBeShown is a hook that subclasses override.
 */
package tv.perception.android.model;

import app.content.PlaybackType;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

import app.listeners.AdapterItem;

public class PlayPosition implements Comparable<PlayPosition>, Serializable, AdapterItem {
    private static final long serialVersionUID = -7911073301068434365L;

    private PlaybackType playPositionType;

    @JsonProperty("contentId")
    private int contentId;
    @JsonProperty("position")
    private long position;
    private long validUntil;
    private long timeAdded;
    @JsonProperty("lastModified")
    private Long lastModified;

    public PlayPosition() {

    }

    private void updateLastModified() {
        setLastModified(System.currentTimeMillis());
    }

    public int getContentId() {
        return contentId;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public long getPosition() {
        return position;
    }

    public long getTimeAdded() {
        return timeAdded;
    }

    public PlaybackType getType() {
        return playPositionType;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    @JsonSetter("contentType")
    public void setContentType(String contentType) {
        // A null contentType reaches valueOf, which throws NullPointerException; that is caught
        // and the type becomes null.
        if ("TV".equals(contentType))
            this.playPositionType = PlaybackType.PLTV;
        else {
            try {
                this.playPositionType = PlaybackType.valueOf(contentType);
            } catch (IllegalArgumentException | NullPointerException e) {
                this.playPositionType = null;
            }
        }
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPosition(long position) {
        this.position = position;
        // Every position change refreshes lastModified, so the edited entry moves to the front in
        // compareTo order.
        updateLastModified();
    }

    public void setTimeAdded(long timeAdded) {
        this.timeAdded = timeAdded;
    }

    @JsonSetter("type")
    public void setType(String type) {
        try {
            this.playPositionType = "CHANNEL".equals(type) ? PlaybackType.PLTV : PlaybackType.valueOf(type);
        } catch (IllegalArgumentException | NullPointerException e) {
            this.playPositionType = null;
        }
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        return this.playPositionType + " " + this.contentId;
    }

    /**
     * Leaves lastModified null, so positions built this way are ordered by timeAdded.
     */
    public PlayPosition(PlaybackType playPositionType, int contentId, long position, long validUntil, long timeAdded) {
        this.playPositionType = playPositionType;
        this.contentId = contentId;
        this.position = position;
        this.validUntil = validUntil;
        this.timeAdded = timeAdded;
    }

    public PlayPosition(PlaybackType playPositionType, int contentId, long position, long validUntil, long timeAdded, Long lastModified) {
        super();
        this.playPositionType = playPositionType;
        this.contentId = contentId;
        this.position = position;
        this.validUntil = validUntil;
        this.timeAdded = timeAdded;
        this.lastModified = lastModified;
    }

    /**
     * Sorts newest first. Each position is keyed by its lastModified when set, otherwise by its
     * timeAdded. For example, lastModified 200 sorts before 100.
     */
    @Override
    public int compareTo(PlayPosition pos2) {
        if (lastModified!=null && pos2.lastModified!=null) {
            if (lastModified > pos2.lastModified)
                return -1;
            else
            if (lastModified < pos2.lastModified)
                return 1;
            else
                return 0;
        }
        else {
            // Mixed case: for example, this has lastModified 300 and the other has only timeAdded
            // 250, so t1 300 > t2 250 and the result is -1, putting this first.
            long t1 = lastModified != null ? lastModified : timeAdded;
            long t2 = pos2.lastModified != null ? pos2.lastModified : pos2.timeAdded;
            if (t1 > t2)
                return -1;
            else
            if (t1 < t2)
                return 1;
            else
                return 0;
        }

    }

    /**
     * The base type is always showable; PlayPositionTv narrows this.
     */
    public boolean canBeShown(){
        return true;
    }
}
