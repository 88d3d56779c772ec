/*
 * Read-only subtitle entry of ReceiverModel's list. Without setters, its fields stay 0, null or
 * false unless they are set reflectively.
 */
package tv.perception.android.chromecast.models;

/**
 * A subtitle stream the receiver offers.
 */
public class SubtitlesModel {
    private int id;
    private String language;
    private boolean hearingImpaired;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isHearingImpaired() {
        return hearingImpaired;
    }

    public boolean isSelected() {
        return selected;
    }
}
