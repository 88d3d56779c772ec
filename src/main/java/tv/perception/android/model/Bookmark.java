package tv.perception.android.model;

import app.playback.TimeOffsets;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import app.listeners.AdapterItem;

import app.state.SessionState;

@SuppressWarnings({"unused"})
public class Bookmark implements Serializable, Comparable<Bookmark>, AdapterItem
{
    public static final String EXTRA_HIGHLIGHTS = "highlights";
    public static final String TAG = "Bookmark";

    // Changing this value makes previously serialized bookmarks fail to deserialize.
    private static final long serialVersionUID = -8828016468300699528L;

    @JsonProperty("type")
    private String type;

    @JsonProperty("typeId")
    private int typeId;

    @JsonProperty("presentationTimestamp")
    private long timestamp;

    @JsonProperty("presentationEndTimestamp")
    private long endTimestamp;

    @JsonProperty("description")
    private String description;

    @JsonProperty("descriptionHidden")
    private String descriptionHidden;

    @JsonProperty("images")
    private List<ApiImage> images;


    public Bookmark()
    {
    }

    /**
     * Does a list of bookmarks contain any highlights?
     */
    public static boolean hasHighlights(List<Bookmark> bookmarks)
    {
        if (bookmarks != null)
        {
            for (Bookmark b : bookmarks)
            {
                // A null element in the list throws a NullPointerException here.
                if (b.isHighlight())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Get description
     *
     * @return Description, can be null
     */
    public String getDescription()
    {
        return description;
    }

    public String getDescriptionHidden()
    {
        return descriptionHidden;
    }

    /**
     * Get duration of bookmark, e.g. for a highlight.
     */
    public long getDuration()
    {
        // The result is negative when the end timestamp is left at 0 or lies before the start. For
        // example, a start of 1000 and an end of 4000 give 3000, while a start of 1000 and an end
        // of 0 give -1000.
        return endTimestamp - timestamp;
    }

    /*
     * Get end timestamp.
     */
    public long getEndTimestamp()
    {
        return endTimestamp;
    }

    /**
     * Get first image for bookmark, if it has any.
     *
     * @return First image, but can also be null
     */
    public ApiImage getFirstImage()
    {
        // hasImages rules out both null and empty, so get(0) cannot throw.
        return hasImages() ? images.get(0) : null;
    }

    public List<ApiImage> getImages()
    {
        return images;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public long getTimestampWithServerDiff(boolean applyDelay)
    {
        // The server clock offset is added before the delay is applied. With applyDelay false the
        // raw timestamp is returned, without the offset.
        return applyDelay ? TimeOffsets.applyDelayToNow(timestamp + SessionState.getServerClockOffset()) : timestamp;
    }

    /**
     * The type of bookmark.
     *
     * @return Type of bookmark, can be null
     */
    public String getType()
    {
        return type;
    }

    public int getTypeId()
    {
        return typeId;
    }

    public boolean hasImages()
    {
        return images != null && !images.isEmpty();
    }

    /**
     * Is this a highlight? (=end timestamp after start timestamp)
     *
     * @return True if a highlight, false if a simple bookmark.
     */
    public boolean isHighlight()
    {
        // A zero or negative duration counts as a plain bookmark, including when no end timestamp
        // was set.
        return getDuration() > 0;
    }

    public void setEndTimestamp(long endTimestamp)
    {
        this.endTimestamp = endTimestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Shallow clone of the bookmark.
     */
    public Bookmark(Bookmark src)
    {
        type = src.type;
        typeId = src.typeId;
        timestamp = src.timestamp;
        endTimestamp = src.endTimestamp;
        description = src.description;
        descriptionHidden = src.descriptionHidden;
        // The images list is shared, so changes to it show in both the copy and the source.
        images = src.images;
    }

    @Override
    public int compareTo(Bookmark o)
    {
        // Only the start timestamp is ordered, so bookmarks with equal starts compare as 0.
        // Long.compare avoids the overflow a subtraction could hit.
        return Long.compare(timestamp, o.timestamp);
    }
}
