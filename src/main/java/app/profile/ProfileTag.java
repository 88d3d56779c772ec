package app.profile;

import java.io.Serializable;

/**
 * Base of what a profile's age rule can restrict (channels, programmes, titles, masks).
 */
public abstract class ProfileTag implements Serializable {
    public abstract boolean isProtected();

    public abstract boolean isRestricted();

    /**
     * True while the profile password has not been entered for this item; it is asked each time.
     */
    public boolean hasPasswordExpired() {
        return true;
    }
}
