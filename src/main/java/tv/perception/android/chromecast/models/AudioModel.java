/*
 * Read-only entry of ReceiverModel's audio list. With no setters or constructor, its fields stay
 * 0, null or false unless they are set reflectively.
 */
package tv.perception.android.chromecast.models;

/**
 * An audio stream the receiver offers.
 */
public class AudioModel {
    private int id;
    private String language;
    private boolean visuallyImpaired;
    private boolean selected;
    private boolean surround;

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isVisuallyImpaired() {
        return visuallyImpaired;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSurround() {
        return surround;
    }
}
