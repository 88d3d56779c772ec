/*
 * Serves as the base for playable content read from JSON. It holds the id, name, duration, last
 * played position, owner profile and sharing flag, and leaves the content type, keep-position time
 * and the lock, protection, restriction and password checks to subclasses. The resolution helpers
 * build on one another: getStreamResolutions feeds getBestStreamResolution, which in turn drives
 * the appendix, the icon and the name with appendix. Ownership is checked against the current
 * profile and the session's feature set.
 */
package tv.perception.android.model;

import app.content.PlaybackType;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.DrawableRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.profile.ProfileTag;

import app.state.SessionState;
import app.state.ProfileState;
import app.content.Feature;

/**
 * Base class for playable content.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public abstract class Content extends ProfileTag implements StreamResolution, Serializable
{
    private static final long serialVersionUID = 2816906063596256302L;

    @JsonProperty("duration")
    protected long duration;

    @JsonProperty("id")
    protected int id;

    @JsonProperty("lastPlayedPosition")
    private long lastPlayedPosition;

    @JsonProperty("name")
    protected String name;

    @JsonProperty("ownerProfileGuid")
    private long ownerProfileGuid;

    // Carries no JsonProperty annotation; only its first entry is read, for both the average color
    // and the URL.
    protected ArrayList<ApiImage> images;

    @JsonProperty("shared")
    private boolean shared;

    @JsonProperty("streamResolutions")
    private List<String> streamResolutions;


    @Override
    public String getBestStreamResolution()
    {
        // Priority is _8K, then _4K, then HD; any other list, including an empty one, yields SD,
        // so [HD, _4K] gives _4K.
        return getStreamResolutions().contains("_8K") ? "_8K" : getStreamResolutions().contains("_4K") ? "_4K" : getStreamResolutions().contains("HD") ? "HD" : "SD";
    }

    /**
     * Get appendix for current best stream resolution.
     *
     * @return Appendix, or empty if only SD, never null.
     */
    @Override
    public String getBestStreamResolutionAppendix()
    {
        switch (getBestStreamResolution())
        {
            case "_8K":
                return "8K";
            case "_4K":
                return "4K";
            case "HD":
                return "HD";
            default:
                return "";
        }
    }

    /**
     * Get icon for stream resolution. Return 0 if no icon should be shown.
     */
    @Override
    public int getBestStreamResolutionIcon()
    {
        // If no icon, return 0.
        switch (getBestStreamResolution())
        {
            case "SD":
                return 0;
            case "HD":
                return DrawableRes.ic_resolution_hd;
            // An 8K best resolution returns 0 like SD, so no icon is shown for it.
            case "_8K":
                return 0;
            case "_4K":
                return DrawableRes.ic_resolution_4k;
            default:
                return 0;
        }
    }

    /**
     * Get content type
     *
     * @return {@link PlaybackType}
     */
    abstract public PlaybackType getContentType();

    abstract public long getKeepPositionUntil();

    public long getDuration()
    {
        return duration;
    }

    public int getId()
    {
        return id;
    }

    public int getImageAverageColor()
    {
        // With a null or empty image list the result is 0; otherwise it is the first image's
        // resolved average color.
        return (this.images != null && this.images.size() > 0) ? this.images.get(0).getResolvedAverageColor() : 0;
    }

    public String getImageUrl()
    {
        return (this.images != null && this.images.size() > 0) ? this.images.get(0).getUrl() : null;
    }

    public long getLastPlayedPosition()
    {
        return lastPlayedPosition;
    }

    public String getName()
    {
        return name;
    }

    public String getName(boolean appendResolution)
    {
        // Appends only when the best resolution is not SD, so name News with [HD] gives "News HD".
        // If appendResolution is false or the content is SD only, the plain name is returned,
        // which may be null.
        return appendResolution && !getBestStreamResolution().equals("SD") ? String.format("%s %s", getName(), getBestStreamResolutionAppendix()) : getName();
    }

    public long getOwnerProfileGuid()
    {
        return ownerProfileGuid;
    }

    public List<String> getStreamResolutions()
    {
        // A null list is lazily replaced with an empty one, so the resolution lookups never see
        // null. The stored list itself is returned, so changes to it change this object.
        if (streamResolutions == null)
        {
            streamResolutions = new ArrayList<>();
        }

        return streamResolutions;
    }

    @Override
    abstract public boolean isProtected();

    abstract public boolean isLocked();

    /**
     * Does this asset require a PIN or not?
     *
     * @return True if asset requires PIN, false otherwise.
     */
    abstract public boolean needsPassword();

    /**
     * Has this content been shared by the original owner?
     */
    public boolean isShared()
    {
        return shared;
    }

    /**
     * Does this content belong to the current profile? Always true if profiles are not available.
     */
    public boolean isFromCurrentProfile()
    {
        // True when the owner GUID equals the current profile's GUID, or when the session lacks
        // the profiles feature, in which case the owner is ignored.
        return ProfileState.getProfileGuid() == ownerProfileGuid || !SessionState.hasFeature(Feature.PROFILES);
    }

    @Override
    abstract public boolean isRestricted();

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setLastPlayedPosition(long lastPlayedPositionSecs)
    {
        this.lastPlayedPosition = lastPlayedPositionSecs;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOwnerProfileGuid(long profileGuid)
    {
        this.ownerProfileGuid = profileGuid;
    }

    public void setShared(boolean hasBeenShared)
    {
        this.shared = hasBeenShared;
    }
}
