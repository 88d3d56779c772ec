/*
 * Models a scheduled programme on a channel, filled from JSON and by setters. It holds the time
 * window, names, descriptions, images, show metadata and bookmarks. Many answers read shared
 * application state rather than fields alone: channels come from TvChannelCache, login and
 * features from Session and SessionState, age rules from ProfileState, and playback position from
 * PlayerManager. Time checks compare start and end, in epoch milliseconds, with the clock at each
 * call, so their results change as time passes. The fields bitmask records which parts have been
 * loaded, and entries sort by start time.
 */
package tv.perception.android.model;

import app.content.Feature;
import app.content.ListingCategory;

import app.util.DeviceUtil;
import app.util.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.ids.ResourceIds2;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.listeners.AdapterItem;

import tv.perception.android.App;
import tv.perception.android.model.apiShow.ApiPerson;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.views.expandable.ContentShowDetailTextView;

import app.profile.ProfileTag;

import app.state.TvChannelCache;
import app.state.ProfileState;
import app.state.Session;
import app.state.SessionState;

public class Epg extends ProfileTag implements Serializable, Comparable<Epg>, AdapterItem
{
    private static final long serialVersionUID = -6927326025427392153L;

    /**
     * Bit flags for the fields mask. ALL is 15, which sets four low bits, more than the two flags
     * named here.
     */
    public static final int DESCRIPTION = 1;

    public static final int BOOKMARKS = 2;

    // usage: Epg.ALL (= 15)
    public static final int ALL = 15;

    public static final String EXTRA_EPG = "extra_epg";

    public static final String LIVE = "LIVE";

    public static final String RERUN = "RERUN";

    @JsonProperty("startTimestamp")
    private long start;

    @JsonProperty("endTimestamp")
    private long end;

    @JsonProperty("name")
    private String name;

    @JsonProperty("nameSingleLine")
    private String nameSingleLine;

    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;

    /**
     * Stays -1 until set. The channel image and colour fallbacks need channelId > 0, so both -1
     * and 0 skip them.
     */
    @JsonProperty("channelId")
    private int channelId = -1;

    @JsonProperty("description")
    private String description;

    @JsonProperty("fullDescription")
    private String fullDescription;

    @JsonProperty("images")
    private ArrayList<ApiImage> images;

    @JsonProperty("show")
    private ApiShow show;

    @JsonProperty("broadcastType")
    private String broadcastType;

    /**
     * Bitmask of loaded parts, built from the flag constants and tested by hasLoaded.
     */
    private int fields;

    //Content Show Details

    private boolean descriptionExpanded;

    @JsonProperty("highlighted")
    private boolean isHighlighted;

    @JsonProperty("dismissed")
    private boolean dismissed;

    @JsonProperty("hasBookmarks")
    private boolean hasBookmarks;

    /**
     * Kept sorted by both setBookmarks and addBookmark, so the limited getter returns the first
     * bookmarks in Bookmark's natural order.
     */
    private ArrayList<Bookmark> bookmarks;

    @JsonProperty("profileContentId")
    private int profileContentId;

    private List<ApiContentCategory> contentCategories;

    /**
     * Per-section expanded flags for the detail view, stored and returned exactly as given.
     */
    private HashMap<ContentShowDetailTextView.DetailType, Boolean> detailsState;

    public Epg()
    {
        super();
    }

    /**
     * Sets only the loaded-parts mask; channelId stays -1 and the times stay 0.
     */
    public Epg(int fields)
    {
        this.fields = fields;
    }

    public Epg(int fields, int channelId, long start, long end)
    {
        this(fields);
        this.channelId = channelId;
        this.start = start;
        this.end = end;
    }

    // getters and setters

    // Check if epg name is the string from the string.xml which indicate that there is no real event
    // available
    private boolean isNameEmpty()
    {
        // Compares the name with the localized no-title string, so a name filled with that
        // placeholder counts as empty, the same as null.
        String emptyName = App.getContext().getString(ResourceIds2.NO_TITLE);
        return name == null || name.equals(emptyName);
    }

    public void addBookmark(Bookmark value)
    {
        if (bookmarks == null)
        {
            bookmarks = new ArrayList<>();
        }
        bookmarks.add(value);
        // Sorting after each add keeps the ordering rule, at the cost of a full sort on every
        // insert.
        Collections.sort(bookmarks);
    }

    public boolean canBeAddedToMyContent()
    {
        // Needs the feature, a login, a non-empty raw name field, and a start later than now minus
        // the channel's PLTV timespan. For example, with a two-hour timespan, a programme that
        // started three hours ago is excluded.
        return (SessionState.hasFeature(Feature.MY_CONTENT)
                && Session.isLoggedIn()
                && !TextUtils.isEmpty(name)
                && getStart() > (System.currentTimeMillis() - TvChannelCache.getChannelById(getChannelId()).getPltvTimespan()));
    }

    public boolean canBeCatchedUp(boolean isCatchupEnabled, long timespan)
    {
        long now = System.currentTimeMillis();
        // True only when catch-up is enabled, the programme has ended (end < now), and it started
        // within the last timespan ms. For example, with a seven-day timespan, a show that ended
        // an hour ago but started eight days ago fails, because now - timespan >= start.
        return !(!isCatchupEnabled || end >= now || now - timespan >= start);
    }

    public boolean canBeRecorded(boolean isRecordEnabled)
    {
        // Accepts only programmes whose start is strictly after now.
        return isRecordEnabled && start > System.currentTimeMillis();
    }

    public boolean canBeRecordedNow(boolean isRecordEnabled)
    {
        if (!isRecordEnabled)
        {
            return false;
        }
        else
        {
            long now = System.currentTimeMillis();
            // Unlike canBeRecorded, a running programme also qualifies: anything whose end is
            // still ahead.
            return end > now;
        }
    }

    public boolean canBeStartedOver(boolean isStartOverEnabled, long timespan)
    {
        long now = System.currentTimeMillis();
        // True only for a programme running now (start <= now < end) whose start lies within the
        // last timespan ms. For example, with a 30-minute timespan, a show that began 45 minutes
        // ago cannot be started over.
        return !(!isStartOverEnabled || start > now || end <= now || now - timespan >= start);
    }

    public boolean canBeWatched(boolean isWatchEnabled)
    {
        return isWatchEnabled && isNowBetweenStartAndEnd();
    }

    /**
     * Returns "" once the programme has started. Otherwise it fills the ${time} placeholder with
     * whole seconds under a minute, whole minutes under an hour, or else whole hours, each
     * truncated by TimeUnit. For example, 90 minutes ahead gives 1 hour, and 59.9 seconds ahead
     * gives 59 seconds.
     */
    public String getApproximateStartTime(Context context)
    {
        long diffMillis = getStart() - System.currentTimeMillis();
        String result = "";
        if (diffMillis > 0)
        {
            result = context.getString(ResourceIds2.STARTS_IN);
            String time;
            if (TimeUnit.MILLISECONDS.toSeconds(diffMillis) < 60)
            {
                int inSeconds = (int) Math.ceil(TimeUnit.MILLISECONDS.toSeconds(diffMillis));
                time = inSeconds + " " + StringUtils.pluralize(
                        DeviceUtil.getString(context, ResourceIds2.SECONDS),
                        inSeconds,
                        false);
            }
            else if (TimeUnit.MILLISECONDS.toMinutes(diffMillis) < 60)
            {
                int inMinutes = (int) Math.ceil(TimeUnit.MILLISECONDS.toMinutes(diffMillis));
                time = inMinutes + " " + StringUtils.pluralize(
                        DeviceUtil.getString(context, ResourceIds2.MINUTES),
                        inMinutes,
                        false);
            }
            else
            {
                int inHours = (int) Math.ceil(TimeUnit.MILLISECONDS.toHours(diffMillis));
                time = inHours + " " + StringUtils.pluralize(
                        DeviceUtil.getString(context, ResourceIds2.HOURS),
                        inHours,
                        false);
            }

            result = result.replace("${time}", time);
        }

        return result;
    }

    public ArrayList<Bookmark> getBookmarks()
    {
        return bookmarks;
    }

    public List<Bookmark> getBookmarks(int limit)
    {
        List<Bookmark> bookmarksToReturn = null;
        if (isContainsBookmarks())
        {
            // Gives null, not an empty list, when there are no bookmarks, and a limit above the
            // size is clamped. subList returns a view backed by the stored list, so changes to
            // either one show in the other.
            bookmarksToReturn = bookmarks.subList(0, Math.min(limit, bookmarks.size()));
        }
        return bookmarksToReturn;
    }

    public String getBroadcastType()
    {
        return broadcastType;
    }

    public int getChannelId()
    {
        return channelId;
    }

    public String getChannelName()
    {
        // Always asks the channel to apply its parental-control naming check.
        return getChannelNameMedium(true);
    }

    public String getChannelNameMedium(boolean isCheckParentControl)
    {
        return TvChannelCache.getChannelById(channelId).getNameMedium(isCheckParentControl);
    }

    public String getChannelShortName(boolean isCheckParentControl)
    {
        return TvChannelCache.getChannelById(channelId).getNameShort(isCheckParentControl);
    }

    public List<ApiContentCategory> getContentCategories()
    {
        return contentCategories;
    }

    public int getContentRestrictionAge()
    {
        // The show metadata's age, when present, overrides the entry's own age.
        if (show != null && show.getContentRestrictionAge() != null)
        {
            return show.getContentRestrictionAge();
        }
        else
        {
            return contentRestrictionAge;
        }
    }

    public String getDescription()
    {
        return description;
    }

    public HashMap<ContentShowDetailTextView.DetailType, Boolean> getDetailsState()
    {
        return detailsState;
    }

    public long getDuration()
    {
        return end - start;
    }

    public long getEnd()
    {
        return end;
    }

    public int getFields()
    {
        return fields;
    }

    public String getFullDescription()
    {
        // When show metadata is present, its complete description wins, even if fullDescription is
        // set.
        if (show != null)
        {
            return show.getCompleteDescription();
        }
        else
        {
            return fullDescription;
        }
    }

    public String getGenresString()
    {
        String defaultSeparator = App.getContext().getString(ResourceIds2.DEFAULT_SEPARATOR);
        if (show != null && show.getGenres() != null)
        {
            return ApiShow.getContentAsString(show.getGenres(), defaultSeparator);
        }
        return "";
    }

    public ApiImage getImage()
    {
        // Uses only the first image, and gives null when the list is null or empty.
        return images != null && !images.isEmpty() ? images.get(0) : null;
    }

    /**
     * Fallback order: the entry's own first image, then the channel image when requested and
     * channelId > 0, else null.
     */
    public ApiImage getImage(boolean useDarkBackground, boolean isUseChannelImage)
    {
        ApiImage imageUrl = getImage();
        if (imageUrl != null)
        {
            return imageUrl;
        }
        else if (isUseChannelImage && channelId > 0)
        {
            return TvChannelCache.getChannelById(channelId).getImage(useDarkBackground, true);
        }
        else
        {
            return null;
        }
    }

    public int getImageAverageColor()
    {
        ApiImage image = getImage();
        if (image != null)
        {
            return image.getResolvedAverageColor();
        }
        // A missing image gives colour value 0.
        return 0;
    }

    public int getImageAverageColor(boolean useDarkBackground, boolean isUseChannelImage)
    {
        if (getImage() != null)
        {
            return getImageAverageColor();
        }
        else if (isUseChannelImage && channelId > 0)
        {
            return TvChannelCache.getChannelById(channelId).getImageAverageColor(useDarkBackground, true);
        }
        else
        {
            return 0;
        }
    }

    public String getImageUrl(boolean useDarkBackground, boolean isUseChannelImage)
    {
        //Return the EPG image URL
        if (getImage() != null)
        {
            return getImage().getUrl();
        }
        //EPG doesn't have an image, return channel image.
        else if (isUseChannelImage && channelId > 0)
        {
            return TvChannelCache.getChannelById(channelId).getImageUrl(useDarkBackground, true);
        }
        return null;
    }

    public ArrayList<ApiImage> getImages()
    {
        return images;
    }

    public String getName()
    {
        // A null name reads as the localized no-title string, while hasName tests the raw field.
        return name == null ? App.getContext().getString(ResourceIds2.NO_TITLE) : name;
    }

    public String getNameAndDescription()
    {
        if (name == null)
        {
            return App.getContext().getString(ResourceIds2.NO_TITLE);
        }
        else if (description == null)
        {
            return name;
        }
        else
        {
            // Joins the name, the separator plus a space, and the description. A null name gives
            // the placeholder alone, and a null description gives the name alone.
            String defaultSeparator = App.getContext().getString(ResourceIds2.DEFAULT_SEPARATOR) + " ";
            return name + defaultSeparator + description;
        }
    }

    public String getNameSingleLine()
    {
        // Falls back to getName, so a null single-line name never yields null from this field.
        return nameSingleLine == null ? getName() : nameSingleLine;
    }

    public String getOriginalTitle()
    {
        String originalTitle = "";
        if (show != null)
        {
            // The original title is returned only when it differs from the displayed name;
            // otherwise the result is an empty string, as it is without show metadata.
            if (getName() != null && !getName().equals(show.getOriginalTitle()))
            {
                originalTitle = show.getOriginalTitle();
            }
        }
        return originalTitle;
    }

    public ArrayList<ApiPerson> getPeople()
    {
        return show != null ? show.getPeople() : null;
    }

    public int getProfileContentId()
    {
        return profileContentId;
    }

    public ApiShow getShow()
    {
        return show;
    }

    public long getStart()
    {
        return start;
    }

    public String getTranslatedTitle()
    {
        return getShow() != null ? getShow().getTranslatedTitle() : null;
    }

    public String getYear(Context context)
    {
        return show != null ? show.getYearOfProduction(context) : null;
    }

    // boolean getters and setters
    public boolean hasLoaded(int fields)
    {
        // Every requested bit must be set. With fields = 1, hasLoaded(3) is false but hasLoaded(1)
        // is true.
        return (this.fields & fields) == fields;
    }

    public boolean hasName()
    {
        return name != null;
    }

    public boolean isContainsBookmarks()
    {
        return bookmarks != null && !bookmarks.isEmpty();
    }

    public boolean isCurrent()
    {
        // Half-open window [start, end), with the clock read twice.
        return System.currentTimeMillis() >= start && System.currentTimeMillis() < end;
    }

    public boolean isCurrentOrPast()
    {
        // isPast means only that the programme has begun (now > start), so this is true for
        // anything started, whether running or finished.
        return isCurrent() || isPast();
    }

    public boolean isCurrentlyPlaying()
    {
        PlayerManager playerManager = PlayerManager.getInstance();
        Epg currentEpg = playerManager.getCurrentEpg();
        // Besides matching the player's entry, the playback position must fall within start and
        // end, inclusive at both ends.
        return this.equals(currentEpg) && playerManager.getCurrentTime() >= getStart() && playerManager.getCurrentTime() <= getEnd();
    }

    public boolean isDescriptionExpanded()
    {
        return descriptionExpanded;
    }

    public boolean isDismissed()
    {
        return dismissed;
    }

    public boolean isHasBookmarks()
    {
        return hasBookmarks;
    }

    public boolean isHighlighted()
    {
        return isHighlighted;
    }

    public boolean isMyContent()
    {
        // Zero means the entry is not in the profile's saved content.
        return profileContentId != 0;
    }

    public boolean isNowBetweenStartAndEnd()
    {
        long now = System.currentTimeMillis();
        return now >= start && now < end;
    }

    public boolean isPast()
    {
        return System.currentTimeMillis() > start;
    }

    @Override
    public boolean isProtected()
    {
        Channel channel = TvChannelCache.getChannelById(channelId);
        // Protected when the cached channel is protected, or when ProfileState marks the effective
        // age (show metadata first) as restricted.
        return (channel != null && channel.isProtected()) || ProfileState.isContentRestricted(getContentRestrictionAge());
    }

    @Override
    public boolean isRestricted()
    {
        // Needs both the expired password grace from ProfileTag and protection.
        return super.hasPasswordExpired() && isProtected();
    }

    /**
     * Check if epg from parameter is equal to this epg. Epgs are not equal if name, description,
     * start, end or channel id differ.
     *
     * @param epg Epg which has to be compared to this epg.
     * @return boolean
     */
    public boolean isSameAs(Epg epg)
    {
        // A null entry or a different channel never matches.
        if (epg == null || channelId != epg.getChannelId())
        {
            return false;
        }

        // Names match when they are equal, both null, or both the no-title placeholder. After
        // that, descriptions must be equal or both null, and start and end must be identical.
        if ((name != null && name.equals(epg.getName()))
                || (name == null && epg.getName() == null) || (isNameEmpty() && epg.isNameEmpty()))
        {
            if ((description != null && description.equals(epg.getDescription()))
                    || (description == null && epg.getDescription() == null))
            {
                return start == epg.getStart() && end == epg.getEnd();
            }
        }
        return false;
    }

    public boolean isShowInFuture()
    {
        // Same time test as canBeRecorded, without the feature flag.
        return start > System.currentTimeMillis();
    }

    public boolean isTvChannel()
    {
        return TvChannelCache.getChannelById(channelId).getType() == ListingCategory.LINEAR;
    }

    public boolean isVodChannel()
    {
        return TvChannelCache.getChannelById(channelId).getType() == ListingCategory.VOD;
    }

    public boolean needsPassword()
    {
        return isRestricted();
    }

    // setters
    @JsonSetter("bookmarks")
    public void setBookmarks(ArrayList<Bookmark> bookmarks)
    {
        // Sorts the incoming list in place before storing it. Null is stored as is.
        if (bookmarks != null)
        {
            Collections.sort(bookmarks);
        }
        this.bookmarks = bookmarks;
    }

    public void setChannelId(int channelId)
    {
        this.channelId = channelId;
    }

    public void setContentCategories(List<ApiContentCategory> contentCategories)
    {
        this.contentCategories = contentCategories;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDescriptionExpanded(boolean isDescriptionExpanded)
    {
        this.descriptionExpanded = isDescriptionExpanded;
    }

    public void setDetailsState(HashMap<ContentShowDetailTextView.DetailType, Boolean> detailsState)
    {
        this.detailsState = detailsState;
    }

    public void setEnd(long end)
    {
        this.end = end;
    }

    public void setFields(int fields)
    {
        this.fields = fields;
    }

    @JsonSetter("image")
    public void setImage(ApiImage image)
    {
        // JSON "image" replaces the whole images list with a one-element list.
        images = new ArrayList<>();
        images.add(image);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setProfileContentId(int profileId)
    {
        this.profileContentId = profileId;
    }

    public void setShow(ApiShow show)
    {
        this.show = show;
    }

    public void setStart(long start)
    {
        this.start = start;
    }

    @Override
    public String toString()
    {
        String epgData = System.getProperty("line.separator") +
                DateFormat.getDateFormat(App.getContext()).format(start) + " "
                + DateFormat.getTimeFormat(App.getContext()).format(start) + "-"
                + DateFormat.getTimeFormat(App.getContext()).format(end) + ":["
                + channelId + "] " + getName();

        if (bookmarks != null)
        {
            epgData += " bookmarks:" + bookmarks.size();
        }
        return epgData;
    }

    @Override
    public int compareTo(Epg epg)
    {
        // Orders by start only, so entries with equal starts compare as 0 whatever their channel
        // or end.
        if (start < epg.start)
        {
            return -1;
        }
        else if (start > epg.start)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FieldType
    {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BroadcastType
    {
    }
}
