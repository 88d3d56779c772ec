/*
 * Holds one stream quality option read from JSON, identified for equality, hashing and ordering by
 * its bitrate alone.
 */
package tv.perception.android.model;

import app.content.SettingsCategory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * App-side type for the quality level of a stream
 */
@JsonIgnoreProperties(value = { "videoCodec", "pictureType", "resolution", "hd" })
public class QualityLevel implements Serializable, Comparable<QualityLevel> {
    private static final long serialVersionUID = 3514585681758701623L;

    // Levels with the same bitrate are equal even if id, name or group differ, matching compareTo,
    // which returns 0 for equal bitrates.
    @Override
    public boolean equals(Object o) {
        if (o instanceof QualityLevel) {
            return bitrate == ((QualityLevel) o).bitrate;
        }
        return false;
    }

    // Folds the 64-bit bitrate into an int the same way Long.hashCode does, keeping hashing
    // consistent with equals.
    @Override
    public int hashCode() {
        return (int) (bitrate ^ (bitrate >>> 32));
    }

    @JsonProperty("defaultBitrate")
    private long bitrate;

    @JsonProperty("groupId")
    private int groupId;

    @JsonProperty("qualityId")
    private int id;

    @JsonProperty("maxVideoHeight")
    private int maxVideoHeight;

    @JsonProperty("name")
    private String name;

    @JsonProperty("streamType")
    private SettingsCategory streamType;

    // Leaves every field at its default; Jackson can fill the annotated fields afterwards.
    public QualityLevel() {
    }

    /**
     * Instantiates a new quality level.
     * 
     * @param bitrate
     *            the bitrate
     * @param maxVideoHeight
     *            the maximum video height
     */
    public QualityLevel(long bitrate, int maxVideoHeight) {
        this.bitrate = bitrate;
        this.maxVideoHeight = maxVideoHeight;
    }

    // Orders by descending bitrate, so sorting puts the highest first: 5000000 sorts before
    // 2000000.
    @Override
    public int compareTo(QualityLevel other) {
        if (bitrate > other.bitrate) {
            return -1;
        } else if (bitrate < other.bitrate) {
            return 1;
        }
        return 0;
    }

    public long getBitrate() {
        return bitrate;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public int getMaxVideoHeight() {
        return maxVideoHeight;
    }

    public String getName() {
        return name;
    }

    public SettingsCategory getStreamType() {
        return streamType;
    }
}
