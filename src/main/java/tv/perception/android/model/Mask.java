/*
 * Declares the base for time windows that can hide content behind a password. Subclasses supply
 * start and end times and a settable end, and decide restriction and password need on top of
 * ProfileTag.
 */
package tv.perception.android.model;

import java.io.Serializable;

import app.profile.ProfileTag;

public abstract class Mask extends ProfileTag implements Serializable
{
    private static final long serialVersionUID = 6928601787346089650L;

    public abstract long getEndTime();

    public abstract long getStartTime();

    @Override
    public abstract boolean isRestricted();

    public abstract boolean needsPassword();

    public abstract void setEndTime(long endTime);
}
