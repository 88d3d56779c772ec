/*
 * Adds a hearing-impaired flag to the shared track fields and names the id value that stands for
 * subtitles off.
 */
package tv.perception.android.library.model;

/**
 * A subtitle track; id -1 stands for subtitles off.
 */
public class SubtitleTrackModel extends BaseTrack {
    /**
     * Meant for the inherited id field, which is an int, so an ordinary track whose id happened to
     * be -1 would match it too.
     */
    public static final int DISABLED_SUBTITLE = -1;

    protected boolean hearingImpaired;

    public SubtitleTrackModel() {
    }

    /**
     * Copies the base fields through the superclass constructor, then the hearing-impaired flag.
     */
    public SubtitleTrackModel(SubtitleTrackModel other) {
        super(other);
        hearingImpaired = other.hearingImpaired;
    }

    public boolean isHearingImpaired() {
        return hearingImpaired;
    }

    public void setHearingImpaired(boolean hearingImpaired) {
        this.hearingImpaired = hearingImpaired;
    }
}
