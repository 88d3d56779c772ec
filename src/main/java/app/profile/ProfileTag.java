package app.profile;

import java.io.Serializable;

import tv.perception.android.restrictions.RestrictedService;

/**
 * Base of what a profile's age rule can restrict (channels, programmes, titles, masks).
 */
public abstract class ProfileTag implements Serializable {
    public abstract boolean isProtected();

    public abstract boolean isRestricted();

    /**
     * True while the profile password has not been entered for the content on screen.
     */
    public boolean hasPasswordExpired() {
        return !RestrictedService.isUnlocked();
    }
}
