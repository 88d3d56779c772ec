/*
 * Adds two audio flags to the shared track fields and exposes the inherited id a second time under
 * the name pid.
 */
package tv.perception.android.library.model;

/**
 * An audio track; the id is the stream's pid where the engine knows it.
 */
public class AudioTrackModel extends BaseTrack {
    protected boolean surround;
    protected boolean visuallyImpaired;

    public AudioTrackModel() {
    }

    /**
     * Base fields come from the superclass copy first, then both audio flags. A new audio field
     * needs a line here, or copies silently drop it.
     */
    public AudioTrackModel(AudioTrackModel other) {
        super(other);
        surround = other.surround;
        visuallyImpaired = other.visuallyImpaired;
    }

    /**
     * Returns the same value as getId, because there is no separate pid field.
     */
    public int getPid() {
        return id;
    }

    public boolean isSurround() {
        return surround;
    }

    public void setSurround(boolean surround) {
        this.surround = surround;
    }

    public boolean isVisuallyImpaired() {
        return visuallyImpaired;
    }

    public void setVisuallyImpaired(boolean visuallyImpaired) {
        this.visuallyImpaired = visuallyImpaired;
    }
}
