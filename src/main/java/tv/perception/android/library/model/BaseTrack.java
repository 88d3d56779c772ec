/*
 * Holds the fields that audio and subtitle tracks share as plain mutable properties read and
 * written through getters and setters. The copying constructor assigns every field, and each
 * subclass calls it before copying its own flags. It implements Serializable, so a track and its
 * subclasses can pass through Java serialization. Unset ints stay 0 and unset strings stay null.
 */
package tv.perception.android.library.model;

import java.io.Serializable;

/**
 * An audio or subtitle track as a player engine reports it.
 */
public class BaseTrack implements Serializable {
    /**
     * The subtitle subclass reserves -1 here for subtitles off, and the audio subclass reads this
     * same value back as its pid.
     */
    protected int id;
    protected int languageId;
    protected String languageIso;
    protected String fallbackName;
    protected String debugNotes;
    protected String format;
    protected boolean selected;
    /**
     * An engine can locate a track by this index, by trackIdInPlayer, or by both; nothing here
     * keeps the two consistent.
     */
    protected int trackIndexInPlayer;
    protected String trackIdInPlayer;

    public BaseTrack() {
    }

    /** A copy of another track's fields. */
    public BaseTrack(BaseTrack other) {
        // Copies field by field. String fields end up pointing at the same immutable objects as
        // other's. A field added to this class must also be assigned here, or copies lose it.
        id = other.id;
        languageId = other.languageId;
        languageIso = other.languageIso;
        fallbackName = other.fallbackName;
        debugNotes = other.debugNotes;
        format = other.format;
        // The selected flag is copied as well, so a copy of the chosen track also reports itself
        // as selected.
        selected = other.selected;
        trackIndexInPlayer = other.trackIndexInPlayer;
        trackIdInPlayer = other.trackIdInPlayer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getLanguageIso() {
        return languageIso;
    }

    public void setLanguageIso(String languageIso) {
        this.languageIso = languageIso;
    }

    public String getFallbackName() {
        return fallbackName;
    }

    public void setFallbackName(String fallbackName) {
        this.fallbackName = fallbackName;
    }

    public String getDebugNotes() {
        return debugNotes;
    }

    public void setDebugNotes(String debugNotes) {
        this.debugNotes = debugNotes;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTrackIndexInPlayer() {
        return trackIndexInPlayer;
    }

    public void setTrackIndexInPlayer(int trackIndexInPlayer) {
        this.trackIndexInPlayer = trackIndexInPlayer;
    }

    public String getTrackIdInPlayer() {
        return trackIdInPlayer;
    }

    public void setTrackIdInPlayer(String trackIdInPlayer) {
        this.trackIdInPlayer = trackIdInPlayer;
    }
}
