package tv.perception.android.model;

import app.content.ListingCategory;
import app.content.ProductType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.ids.DimenRes;
import app.ids.DrawableRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.listeners.AdapterItem;

import tv.perception.android.App;

import app.profile.ProfileTag;

import app.search.SearchLogHelper;

import app.state.SessionState;
import app.state.ProfileState;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@JsonIgnoreProperties({"pltvProtocol", "pltvProtocols"})
public class Channel extends ProfileTag implements StreamResolution, Serializable, AdapterItem
{
    private static final long serialVersionUID = -8498545484474740099L;

    @JsonProperty("contentCategories")
    private List<ApiContentCategory> contentCategories;

    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;

    @JsonProperty("defaultAudioTrackLanguageId")
    private int defaultAudioTrackLanguageId;

    @JsonProperty("defaultSubtitleLanguageId")
    private int defaultSubtitleLanguageId;

    @JsonProperty("errorMessage")
    private String errorMessage;

    @JsonProperty("favorite")
    private boolean favorite;

    @JsonProperty("genreId")
    private int genreId;

    @JsonProperty("id")
    public int id;

    @JsonProperty("images")
    private ArrayList<ChannelImage> images;

    @JsonProperty("languageId")
    private int languageId;

    @JsonProperty("locked")
    private boolean locked;

    @JsonProperty("mediumName")
    private String mediumName;

    @JsonProperty("name")
    private String name;

    @JsonProperty("number")
    private int number;

    @JsonProperty("packages")
    private List<String> packages;

    // Pltv properties.
    @JsonProperty("pltvDisabledMessage")
    private String pltvDisabledMessage;

    @JsonProperty("pltvTimespan")
    private long pltvTimespan;

    @JsonProperty("pvrEnabled")
    private boolean pvrEnabled;

    @JsonProperty("pvrPlayable")
    private boolean pvrPlayable;

    @JsonProperty("shortName")
    private String shortName;

    @JsonProperty("skipped")
    private boolean skipped;

    @JsonProperty("streamPlay")
    private ApiStreamPlay streamPlay;

    @JsonProperty("streamResolutions")
    private List<String> streamResolutions;

    @JsonProperty("type")
    private ListingCategory type;

    @JsonProperty("userSelectedAudioTrack")
    private AudioTrackSetting userSelectedAudioTrack;

    @JsonProperty("userSelectedSubtitle")
    private SubtitleSetting userSelectedSubtitle;

    @JsonProperty("visibleByDefault")
    private boolean visibleByDefault;


    /**
     * Returns the best available resolution for a channel.
     */
    @Override
    public String getBestStreamResolution()
    {
        // Priority is _8K, then _4K, then HD. SD is returned for an empty list or one with only
        // other values. getStreamResolutions creates the list if it is missing.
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
        // The leading underscore is dropped for display, so "_4K" becomes "4K".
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
            // Only HD and _4K map to an icon. SD, _8K and unknown values return 0, which makes
            // isHasStreamResolutionIcon false.
            case "SD":
                return 0;
            case "HD":
                return DrawableRes.ic_resolution_hd;
            case "_8K":
                return 0;
            case "_4K":
                return DrawableRes.ic_resolution_4k;
            default:
                return 0;
        }
    }

    /**
     * Get a shallow clone of this channel. Properties which are not cloned are typically not accessible and not needed.
     *
     * @return Cloned channel, same values except for a few.
     */
    public Channel getClone()
    {
        // shortName and visibleByDefault are not copied and keep their defaults. Lists and nested
        // objects are shared with this channel, not duplicated.
        @SuppressWarnings("ConstantConditions") final Channel clone = new Channel();
        clone.type = this.type;
        clone.id = this.id;
        clone.number = this.number;
        clone.name = this.name;
        clone.mediumName = this.mediumName;
        clone.genreId = this.genreId;
        clone.languageId = this.languageId;
        clone.contentRestrictionAge = this.contentRestrictionAge;
        clone.pvrEnabled = this.pvrEnabled;
        clone.pvrPlayable = this.pvrPlayable;
        clone.skipped = this.skipped;
        clone.locked = this.locked;
        clone.favorite = this.favorite;
        clone.pltvTimespan = this.pltvTimespan;
        clone.pltvDisabledMessage = this.pltvDisabledMessage;
        clone.streamPlay = this.streamPlay;
        clone.images = this.images;
        clone.errorMessage = this.errorMessage;
        clone.defaultSubtitleLanguageId = this.defaultSubtitleLanguageId;
        clone.defaultAudioTrackLanguageId = this.defaultAudioTrackLanguageId;
        clone.userSelectedSubtitle = this.userSelectedSubtitle;
        clone.userSelectedAudioTrack = this.userSelectedAudioTrack;
        clone.streamResolutions = this.streamResolutions;
        clone.packages = this.packages;
        clone.contentCategories = this.contentCategories;
        return clone;
    }

    public List<ApiContentCategory> getContentCategories()
    {
        return contentCategories;
    }

    public int getDefaultAudioTrackLanguageId()
    {
        return defaultAudioTrackLanguageId;
    }

    public int getDefaultSubtitleLanguageId()
    {
        return defaultSubtitleLanguageId;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public int getGenreId()
    {
        return genreId;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Get channel image based on input parameters. Falls back to the last image matching the theme if none matches
     * the requested size.
     *
     * @param isDark   Whether it is a dark list.
     * @param isLarge  Whether the channel should be large.
     *
     * @return Denoted {@link ChannelImage}, but could also be {@code null}.
     */
    public ChannelImage getImage(boolean isDark, boolean isLarge)
    {
        // A large image needs a width of at least this many pixels, and a small one needs strictly
        // less.
        final int width = App.getContext().getResources().getDimensionPixelSize(DimenRes.channel_logo_large_width);

        ChannelImage result = null;
        ChannelImage fallbackDark = null;

        if (images != null)
        {
            for (ChannelImage image : images)
            {
                // Xor to xnot.
                if (!(isDark ^ image.isDark()))
                {
                    // The image matches the theme, can still be too small or too big.
                    if (isLarge && image.getWidth() >= width)
                    {
                        result = image;
                        break;
                    }
                    else if (!isLarge && image.getWidth() < width)
                    {
                        result = image;
                        break;
                    }
                    else
                    {
                        // When the size does not match, the last image of the matching theme is
                        // kept. It is returned only if no size match is found, and null is
                        // returned when no image matches the theme.
                        fallbackDark = image;
                    }
                }
            }
        }

        return result != null ? result : fallbackDark;
    }

    /**
     * Get average color for a channel image based on input parameters, or 0 if no image. Average color is modified to
     * look good.
     *
     * @see #getImage(boolean, boolean)
     */
    public int getImageAverageColor(boolean isDark, boolean isLarge)
    {
        ChannelImage image = getImage(isDark, isLarge);
        return image != null ? image.getResolvedAverageColor() : 0;
    }

    /**
     * Get channel image url based on input parameters, or null if no image.
     *
     * @see #getImage(boolean, boolean)
     */
    public String getImageUrl(boolean isDark, boolean isLarge)
    {
        ApiImage image = getImage(isDark, isLarge);
        return image != null ? image.getUrl() : null;
    }

    public int getLanguageId()
    {
        return languageId;
    }

    /**
     * Get channel name without resolution appendix.
     *
     * @return Medium name.
     */
    public String getMediumName()
    {
        return mediumName;
    }

    /**
     * Get channel name without resolution appendix.
     *
     * @return Name.
     */
    public String getName()
    {
        return name;
    }

    public String getName(boolean appendResolution)
    {
        // SD gets no appendix. Otherwise the appendix is added after a space, for example "Name
        // HD".
        return appendResolution && !getBestStreamResolution().equals("SD") ? String.format("%s %s", getName(), getBestStreamResolutionAppendix()) : getName();
    }

    /**
     * Get channel medium name, possibly with resolution appendix.
     *
     * @return Medium name.
     */
    public String getNameMedium(boolean appendResolution)
    {
        return appendResolution && !getBestStreamResolution().equals("SD") ? String.format("%s %s", getMediumName(), getBestStreamResolutionAppendix()) : getMediumName();
    }

    /**
     * Get channel short name, possibly with resolution appendix.
     *
     * @return Short name.
     */
    public String getNameShort(boolean appendResolution)
    {
        return appendResolution && !getBestStreamResolution().equals("SD") ? String.format("%s %s", getShortName(), getBestStreamResolutionAppendix()) : getShortName();
    }

    /**
     * Get packages which the user needs to subscribe to, in order to get the channel.
     *
     * @return packages {@link List}, or null if the channel has no packages.
     */
    public List<Package> getNotSubscribedPackages(boolean onlyVisible, ProductType filterType)
    {
        // The result is null when the channel has no package list, and an empty list when it has
        // packages but none qualify.
        List<Package> list = null;

        if (packages != null)
        {
            list = new ArrayList<>();

            for (String id : packages)
            {
                Package pkg = SessionState.getPackage(id);
                // A package is kept only if it is known to the session and not active. It must
                // also be visible when onlyVisible is set, and of filterType when a filter is
                // given. Unknown ids are skipped.
                if (pkg != null && !pkg.isActive() && (!onlyVisible || pkg.isVisible()) && (filterType == null || pkg.isType(filterType)))
                {
                    list.add(pkg);
                }
            }
        }

        return list;
    }

    public int getNumber()
    {
        return number;
    }

    public List<String> getPackages()
    {
        return packages;
    }

    public String getPltvDisabledMessage()
    {
        return pltvDisabledMessage;
    }

    public long getPltvTimespan()
    {
        return pltvTimespan;
    }

    /**
     * Get search strings for channel, e.g. <name> AND <short name> AND <medium name>.
     *
     * @return List of word lists, possibly empty, never null.
     */
    public List<List<String>> getSearchStrings()
    {
        List<List<String>> bundles = new ArrayList<>();

        // Naturally provide the following order: name, name medium, name short.
        bundles.add(SearchLogHelper.tokenize(getName(true), false));
        // Only the second tokenization of each name is checked for duplicates. The first
        // tokenization of each name is always added.
        List<String> words = SearchLogHelper.tokenize(getName(true), true);
        if (!bundles.contains(words))
        {
            bundles.add(words);
        }

        bundles.add(SearchLogHelper.tokenize(getNameMedium(true), false));
        words = SearchLogHelper.tokenize(getNameMedium(true), true);
        if (!bundles.contains(words))
        {
            bundles.add(words);
        }

        bundles.add(SearchLogHelper.tokenize(getNameShort(true), false));
        words = SearchLogHelper.tokenize(getNameShort(true), true);
        if (!bundles.contains(words))
        {
            bundles.add(words);
        }

        return bundles;
    }

    public String getShortName()
    {
        return shortName;
    }

    public ApiStreamPlay getStreamPlay()
    {
        return streamPlay;
    }

    /**
     * Get available stream resolutions.
     *
     * @return Non-null string list, possibly empty.
     */
    public List<String> getStreamResolutions()
    {
        // The list is created once and stored, so callers receive the field itself and their
        // changes persist.
        if (streamResolutions == null)
        {
            streamResolutions = new ArrayList<>();
        }

        return streamResolutions;
    }

    public ListingCategory getType()
    {
        return type;
    }

    public AudioTrackSetting getUserSelectedAudioTrack()
    {
        return userSelectedAudioTrack;
    }

    public SubtitleSetting getUserSelectedSubtitle()
    {
        return userSelectedSubtitle;
    }

    public boolean hasImages()
    {
        return images != null && !images.isEmpty();
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public boolean isHasStreamResolutionIcon()
    {
        return getBestStreamResolutionIcon() != 0;
    }

    public boolean isLocked()
    {
        return locked;
    }

    /**
     * Is this channel playable?
     */
    public boolean isPlayable()
    {
        // Linear and radio channels need at least one available protocol. Any type other than
        // linear, radio or VOD is never playable.
        if (type == ListingCategory.LINEAR || type == ListingCategory.RADIO)
        {
            return streamPlay != null && streamPlay.getAvailableProtocols() != null && !streamPlay.getAvailableProtocols().isEmpty();
        }
        else if (type == ListingCategory.VOD)
        {
            // VOD channels are playable whenever the server sent no error message.
            return errorMessage == null;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean isProtected()
    {
        return ProfileState.isContentRestricted(contentRestrictionAge);
    }

    public boolean isPvrEnabled()
    {
        return pvrEnabled;
    }

    public boolean isPvrPlayable()
    {
        return pvrPlayable;
    }

    @Override
    public boolean isRestricted()
    {
        // A channel is restricted only when the password has expired and the channel is protected.
        return super.hasPasswordExpired() && isProtected();
    }

    public boolean isSkipped()
    {
        return skipped;
    }

    /**
     * Is this channel subscribed to?
     *
     * @return True if subscribed, false otherwise.
     */
    public boolean isSubscribed()
    {
        if (packages != null)
        {
            for (String id : packages)
            {
                Package pkg = SessionState.getPackage(id);
                // One known package that is active, or playable without a subscription, is enough.
                // Unknown ids are ignored.
                if (pkg != null && (pkg.isActive() || pkg.isChannelsPlayableWithoutSubscription()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isVisibleByDefault()
    {
        return visibleByDefault;
    }

    /**
     * Does channel require password?
     *
     * @return True if locked or restricted, false if user can get channel without password.
     */
    public boolean needsPassword()
    {
        return locked || isRestricted();
    }

    public void setFavorite(boolean isFavorite)
    {
        this.favorite = isFavorite;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    // The JSON key isProtected overwrites contentRestrictionAge with 18 or 0. If both keys are
    // present, whichever the parser applies last wins.
    @JsonProperty("isProtected")
    public void setProtected(boolean isProtected)
    {
        this.contentRestrictionAge = isProtected ? 18 : 0;
    }

    public void setSkipped(boolean isSkipped)
    {
        this.skipped = isSkipped;
    }

    public void setType(ListingCategory type)
    {
        this.type = type;
    }

    public void setUserSelectedAudioTrack(AudioTrackSetting userSelectedAudioTrack)
    {
        this.userSelectedAudioTrack = userSelectedAudioTrack;
    }

    public void setUserSelectedSubtitle(SubtitleSetting userSelectedSubtitle)
    {
        this.userSelectedSubtitle = userSelectedSubtitle;
    }

    @Override
    public String toString()
    {
        // This includes the resolution appendix, so the result can differ from getName().
        return getName(true);
    }
}
