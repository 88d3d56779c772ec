/*
 * Models a video-on-demand item that Jackson fills from API JSON, on top of Content, with its
 * availability window, pricing options, show and episode metadata, intro and outro markers, and
 * per-profile state such as play progress and My Content membership. Many getters prefer values
 * from the nested show when it exists and fall back to the item's own fields. Purchase state comes
 * from the pricing options, and getPricingOptions copies this item's availableUntil into each
 * option. Several JSON setters send values elsewhere: audio and subtitle choices go to
 * SubStreamSelector, minutes become milliseconds, and a protected flag becomes an age. The next
 * episode is found lazily and cached.
 */
package tv.perception.android.model.vod;

import app.content.PlaybackType;
import app.content.Feature;

import app.util.CalendarUtils;
import app.util.FileLogger;
import app.util.DeviceUtil;
import app.util.CalendarSettings;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.ids.IntegerRes;
import app.ids.ResourceIds2;

import app.callerel.SubStreamSelector;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import app.listeners.AdapterItem;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.AudioTrackSetting;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.Content;
import tv.perception.android.model.PromoClip;
import tv.perception.android.model.SubtitleSetting;
import tv.perception.android.model.apiShow.ApiPerson;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.net.ApiAddProfileContent;

import app.state.Session;
import app.state.SessionState;
import app.state.ProfileState;

import app.mycontent.ReminderManager;
import app.result2.Result;
import app.result2.ResultCallback;

public class VodContent extends Content implements AdapterItem {

    public static final String EXTRA_VOD_CONTENT = "extra_vod_content";
    public static final String EXTRA_FAVORITED = "extra_is_vod_content_favorited";

    private boolean isRetry;

    /**
     * Compared against System.currentTimeMillis in isAvailableInFuture, so it is an
     * epoch-millisecond instant.
     */
    @JsonProperty("availableFrom")
    private long availableFrom;

    /**
     * Returned by getKeepPositionUntil when VOD purchase is enabled, and copied into every pricing
     * option, where any positive value marks that option as purchased.
     */
    @JsonProperty("availableUntil")
    private long availableUntil;

    @JsonProperty("bitrates")
    private List<Long> bitrates;

    /**
     * Nullable so a missing marker can be told apart from zero; the getters turn null into 0, but
     * getPlaybackStartPosition reads the raw values.
     */
    @JsonProperty("introStartPosition")
    private Long introStartPosition;

    @JsonProperty("introEndPosition")
    private Long introEndPosition;

    @JsonProperty("outroPosition")
    private Long outroPosition;

    @JsonProperty("campaign")
    private Campaign campaign;

    @JsonProperty("categoryPaths")
    private List<CategoryPath> categoryPaths;

    @JsonProperty("descriptionContentCategories")
    private List<ApiContentCategory> descriptionContentCategories;

    @JsonProperty("endPlaybackContentCategories")
    private List<ApiContentCategory> endPlaybackContentCategories;

    @JsonProperty("genres")
    private ArrayList<String> genres;

    @JsonProperty
    private String description;

    /**
     * Non-zero means the item is in the profile's My Content; isMyContent and isFavorite test it,
     * and the add-to-My-Content callback overwrites it.
     */
    @JsonProperty("profileContentId")
    private int profileContentId;

    /**
     * A value of 1.0 or more counts as watched; setWatched writes only 1 or 0.
     */
    @JsonProperty("playProgress")
    private double playProgress;

    @JsonProperty("providerId")
    private int providerId;

    @JsonProperty("providerAbbreviatedName")
    private String providerAbbreviatedName;

    @JsonProperty("promoClips")
    private ArrayList<PromoClip> promoClips;

    @JsonProperty("priceValue")
    private double priceValue;

    @JsonProperty("priceLabel")
    private String priceLabel;

    @JsonProperty("priceCurrency")
    private Currency currency;

    @JsonProperty("pricingOptions")
    private List<VodPricingOption> pricingOptions;

    @JsonProperty("rating")
    private int rating;

    @JsonProperty("people")
    private ArrayList<ApiPerson> people;

    @JsonProperty("yearOfProduction")
    private Integer year;

    @JsonProperty("bypassPurchase")
    private boolean bypassPurchase;

    @JsonProperty("packages")
    private ArrayList<String> packages;

    @JsonProperty("show")
    private ApiShow show;

    @JsonProperty("showEpisodes")
    private List<EpisodeBasic> showEpisodes;

    @JsonProperty("favorite")
    private boolean favorite;

    @JsonProperty("isLive")
    private boolean isLive;

    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;

    @JsonProperty("leaseTime")
    private long leaseTime;

    @JsonProperty("nameSingleLine")
    private String nameSingleLine;

    @JsonProperty("titleOrig")
    private String titleOriginal;

    @JsonProperty("termsId")
    private Integer termsId;

    @JsonProperty("terms")
    private String termsApi4_6;

    /**
     * Filled from the JSON "playable" property through setPlayable; hasCampaign requires it.
     */
    private boolean isPlayable;

    /**
     * Cache for getNextEpisode; stays null when this item is the last episode.
     */
    private EpisodeBasic nextEpisode;

    /**
     * Set once the episode list shows no successor, so getNextEpisode stops scanning the list
     * again.
     */
    private boolean isLastEpisode;

    public boolean isRetry() {
        return isRetry;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    public VodContent() {
    }

    /**
     * Builds a minimal item from an episode entry: only the content id, the images and the episode
     * title (as name) are copied, and every other field keeps its default.
     */
    public VodContent(EpisodeBasic that) {
        this.id = that.getContentId();
        setImages(that.getImages());
        this.name = that.getEpisodeTitle();
    }

    /**
     * Static helper so the anonymous callback in setFavoriteAndNotify can write the private id of
     * the enclosing instance.
     */
    static void assignProfileContentId(VodContent vodContent,int profileContentId) {
        vodContent.profileContentId = profileContentId;
    }

    public List<CategoryPath> getCategoryPaths() {
        return categoryPaths;
    }

    public int getContentRestrictionAge() {
        // An age set on the show wins; otherwise the item's own age is used, which setProtected
        // sets to 18 or 0.
        return show != null && show.getContentRestrictionAge() != null ? show.getContentRestrictionAge() : contentRestrictionAge;
    }

    /**
     * Reads the base width and height from integer resources and, on devices that scale images,
     * multiplies both by the device's relative size. Factors below 1 are raised to 1, so images
     * only ever grow: a base of 200x300 with factor 1.5 gives 300x450, and with factor 0.8 stays
     * 200x300. The compound assignment truncates, so 201 * 1.5 gives 301.
     */
    public static Pair<Integer, Integer> getImageSize() {
        int width = App.getContext().getResources().getInteger(IntegerRes.imageWidth);
        int height = App.getContext().getResources().getInteger(IntegerRes.imageHeight);
        if (DeviceUtil.shouldScaleImages()) {
            float relativeSize = DeviceUtil.getRelativeSize(App.getContext());
            if (relativeSize < 1)
                relativeSize = 1;
            width *= relativeSize;
            height *= relativeSize;
        }
        return new Pair<>(width, height);
    }

    @Override
    public boolean equals(Object object) {
        // Items with the same id are equal whatever their other data; hashCode hashes the id's
        // string form so that it agrees with this.
        return object instanceof VodContent && getId() == ((VodContent) object).getId();
    }

    @Override
    public PlaybackType getContentType() {
        return PlaybackType.VOD;
    }

    @JsonIgnore
    public String getDescription() {
        return description;
    }

    public List<ApiContentCategory> getDescriptionContentCategories() {
        return descriptionContentCategories;
    }

    public List<ApiContentCategory> getEndPlaybackContentCategories() {
        return endPlaybackContentCategories;
    }

    public String getGenresString() {
        // Integer.MAX_VALUE removes the limit, so every genre is included.
        return getGenresString(Integer.MAX_VALUE);
    }

    /**
     * Takes at most count genres, from the show when it has a genre list and from the item's own
     * list otherwise, and passes them with the localized list separator to
     * ApiShow.getContentAsString. Math.min keeps subList inside the list; with count 2 and three
     * genres only the first two are used. Returns "" when neither list exists, and count must not
     * be negative.
     */
    public String getGenresString(int count) {
        String separator = App.getContext().getString(ResourceIds2.listSeparator);
        if (show != null && show.getGenres() != null) {
            return ApiShow.getContentAsString(show.getGenres().subList(0, Math.min(count, show.getGenres().size())), separator);
        } else if (genres != null) {
            return ApiShow.getContentAsString(genres.subList(0, Math.min(count, genres.size())), separator);
        }

        return "";
    }

    public ArrayList<ApiImage> getImages() {
        return images;
    }

    public long getIntroEndPosition() {
        return introEndPosition != null ? introEndPosition : 0;
    }

    public long getIntroStartPosition() {
        return introStartPosition != null ? introStartPosition : 0;
    }

    @Override
    public long getKeepPositionUntil() {
        // With VOD purchase the resume position is kept until the item's availability ends;
        // otherwise it uses CalendarUtils.dayOffsetMillis(7).
        if (SessionState.hasFeature(Feature.VOD_PURCHASE)) {
            return availableUntil;
        }

        return CalendarUtils.dayOffsetMillis(7);
    }

    public String getNameSingleLine() {
        return nameSingleLine == null ? getName() : nameSingleLine;
    }

    public EpisodeBasic getNextEpisode() {
        // Scans showEpisodes once for the entry whose content id matches this item and caches the
        // entry after it. With ids [10, 11, 12] and this id 11, index 1 is found and the entry for
        // 12 is returned; with id 12 there is no successor, so isLastEpisode is set and null comes
        // back from then on. If this id is not in the list, currIndex stays -1 and the first
        // episode is returned. An empty list counts as last. A null list caches nothing, so the
        // next call tries again.
        if (nextEpisode == null && !isLastEpisode) {
            List<EpisodeBasic> episodeList = getShowEpisodes();
            if (episodeList != null) {
                int size = episodeList.size();
                int currIndex = -1;
                for (int i = 0; i < size; i++) {
                    if (episodeList.get(i).getContentId() == getId()) {
                        currIndex = i;
                        break;
                    }
                }

                if (currIndex + 1 < size) {
                    nextEpisode = episodeList.get(currIndex + 1);
                    isLastEpisode = false;
                } else {
                    isLastEpisode = true;
                }
            }
        }
        return nextEpisode;
    }

    public Long getOutroPosition() {
        return outroPosition;
    }

    /**
     * Returns the first listed package id that the session knows about, or null when none matches
     * or the list is absent.
     */
    public String getPackageId() {
        if (packages != null) {
            for (String packageId : packages) {
                if (SessionState.getPackage(packageId) != null) {
                    return packageId;
                }
            }
        }
        return null;
    }

    public ArrayList<ApiPerson> getPeople() {
        // The show's people list replaces the item's own whenever a show exists, even if the
        // show's list is null.
        return show != null ? show.getPeople() : people;
    }

    public double getPlayProgress() {
        return playProgress;
    }

    public long getPlaybackStartPosition() {
        // Skips the intro only when it starts at the very beginning (start null or 0) and its end
        // is known: start 0 and end 90000 give 90000, while start 5000 gives 0.
        if (introEndPosition != null && (introStartPosition == null || introStartPosition == 0)) {
            return introEndPosition;
        }

        return 0;
    }

    public List<VodPricingOption> getPricingOptions() {
        // Copies availableUntil into every option on each call, which VodPricingOption.isPurchased
        // depends on. getPurchasedPricingOption and isPurchased read the list directly, so options
        // only carry that value after this getter has been called.
        if (pricingOptions != null) {
            for (VodPricingOption pricingOption : pricingOptions) {
                pricingOption.setAvailableUntil(availableUntil);
            }
        }
        return pricingOptions;
    }

    public int getProfileContentId() {
        return profileContentId;
    }

    public ArrayList<PromoClip> getPromoClips() {
        return promoClips;
    }

    public String getProviderAbbreviatedName() {
        return providerAbbreviatedName;
    }

    public String getProviderGraphics() {
        // Looks up the provider's logo URL in session state by provider id.
        return SessionState.getLogoUrl(getProviderId());
    }

    public int getProviderId() {
        return providerId;
    }

    public VodPricingOption getPurchasedPricingOption() {
        // Returns the first purchased option in list order, or null.
        if (pricingOptions != null) {
            for (VodPricingOption pricingOption : pricingOptions) {
                if (pricingOption.isPurchased()) {
                    return pricingOption;
                }
            }
        }
        return null;
    }

    public int getRating() {
        return rating;
    }

    public ApiShow getShow() {
        return show;
    }

    @JsonIgnore
    public String getShowDescription() {
        return show != null ? show.getCompleteDescription() : null;
    }

    public List<EpisodeBasic> getShowEpisodes() {
        return showEpisodes;
    }

    public String getShowTitle(boolean shouldIncludeEpisodeTitle) {
        // For a show with season episodes, returns "Show<separator> Episode" when the flag is set
        // and only the episode title otherwise. For other shows it returns the show title, and
        // without a show it returns the item name.
        if (show != null) {
            if (show.hasSeasonEpisodes()) {
                Context context = App.getContext();
                if (shouldIncludeEpisodeTitle) {
                    return show.getTitle() + context.getString(ResourceIds2.showEpisodeSeparator) + " " + show.getEpisode().getTitle();
                } else {
                    return show.getEpisode().getTitle();
                }
            } else {
                return show.getTitle();
            }
        } else {
            return getName();
        }
    }

    public String getShowTitleOriginal() {
        return show != null ? show.getOriginalTitle() : titleOriginal;
    }

    public String getShowTitle() {
        return show != null ? show.getTitle() : name;
    }

    /**
     * Builds the secondary title line from original titles and a season and episode label.
     */
    public String getSubTitle() {
        if (show != null) {
            Context context = App.getContext();

            // Falls back to the translated title, which is "" when it is absent or equals the show
            // title.
            String rootTitleOriginal = show.getOriginalTitle() != null ? show.getOriginalTitle() : getTranslatedTitle();
            String rootTitle = show.getTitle();

            String subTitle;
            String seasonEpisodeIdentifier;
            // The season part is the season's own title, or else the localized "season N" text
            // when the number is positive, or else nothing.
            if (show.hasSeason()) {
                subTitle = show.getSeason().getTitle();
                if (TextUtils.isEmpty(subTitle)) {
                    if (show.getSeason().getNumber() > 0) {
                        subTitle = context.getString(ResourceIds2.seasonNumber).replace("${season}", CalendarSettings.formatDigits(String.valueOf(show.getSeason().getNumber())));
                    } else {
                        subTitle = null;
                    }
                }
            } else {
                subTitle = null;
            }

            seasonEpisodeIdentifier = show.hasEpisode() && show.getEpisode().getNumber() > 0 ? context.getString(ResourceIds2.episodeNumber).replace("${episode}", CalendarSettings.formatDigits(String.valueOf(show.getEpisode().getNumber()))) : null;
            // Joins the parts as "<season><list separator> <episode>", uses whichever part exists
            // on its own, and uses "" when there is neither.
            if (subTitle != null && seasonEpisodeIdentifier != null) {
                subTitle = subTitle + context.getString(ResourceIds2.listSeparator) + " " + seasonEpisodeIdentifier;
            } else {
                if (subTitle == null) {
                    subTitle = seasonEpisodeIdentifier != null ? seasonEpisodeIdentifier : "";
                }
            }

            // For episodic shows, original titles that differ from the localized ones are put in
            // front of the label, which goes in parentheses. With original show "X" ≠ "Y" and
            // original episode "A" ≠ "B" the result is "X – A (label)". When no original title
            // differs, the bare label is returned.
            if (show.hasSeasonEpisodes()) {
                String episodeTitleOriginal = show.getEpisode().getOriginalTitle() != null ? show.getEpisode().getOriginalTitle() : show.getEpisode().getTranslatedTitle();
                String episodeTitle = show.getEpisode().getTitle();

                if (episodeTitleOriginal != null && !episodeTitleOriginal.equals(episodeTitle)) {
                    if (rootTitleOriginal != null && !rootTitleOriginal.equals(rootTitle)) {
                        return rootTitleOriginal + " – " + episodeTitleOriginal + " (" + subTitle + ")";
                    }
                    return episodeTitleOriginal + " (" + subTitle + ")";
                }

                if (rootTitleOriginal != null && !rootTitleOriginal.equals(rootTitle)) {
                    return rootTitleOriginal + " (" + subTitle + ")";
                }

                return subTitle;
            }

            // For a show without season episodes, the original title is shown only when it differs
            // from the localized one.
            if (rootTitleOriginal != null && !rootTitleOriginal.equals(rootTitle)) {
                return rootTitleOriginal;
            }
        }
        // Reached when nothing above returned; may be null.
        return getShowTitleOriginal();
    }

    public Integer getTermsId() {
        return termsId;
    }

    public String getTranslatedTitle() {
        String translatedTitle = show != null ? show.getTranslatedTitle() : null;
        // Returns "" rather than null when there is no show or no translation, or when the
        // translation equals the show title.
        return translatedTitle == null || translatedTitle.equals(getShowTitle()) ? "" : translatedTitle;
    }

    public String getYear(Context context) {
        // The show's formatted year wins; otherwise the item's own year is formatted through
        // CalendarSettings.formatDigits; null when neither exists.
        String year = show != null ? show.getYearOfProduction(context) : null;
        if (year == null && this.year != null) {
            year = CalendarSettings.formatDigits(String.valueOf(this.year));
        }
        return year;
    }

    public boolean hasCampaign() {
        // A campaign counts only when VOD purchase is enabled, the item is playable, and the
        // campaign has a non-zero id.
        return SessionState.hasFeature(Feature.VOD_PURCHASE) && isPlayable() && campaign != null && campaign.getId() != 0;
    }

    @Override
    public int hashCode() {
        return String.valueOf(getId()).hashCode();
    }

    public boolean isAvailableInFuture() {
        return availableFrom > System.currentTimeMillis();
    }

    public boolean isFavorite() {
        // Unlike isMyContent, this also requires a logged-in session and the My Content feature.
        return Session.isLoggedIn() && SessionState.hasFeature(Feature.MY_CONTENT) && profileContentId != 0;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isMyContent() {
        return profileContentId != 0;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    @Override
    public boolean isProtected() {
        return ProfileState.isContentRestricted(getContentRestrictionAge());
    }

    public boolean isPurchased() {
        if (pricingOptions != null) {
            for (VodPricingOption pricingOption : pricingOptions) {
                if (pricingOption.isPurchased()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRentingAvailable() {
        return pricingOptions != null && !pricingOptions.isEmpty();
    }

    @Override
    public boolean isRestricted() {
        // A password is needed only when the stored password has expired and the item's age is
        // restricted for the current profile; needsPassword returns this same value.
        return super.hasPasswordExpired() && isProtected();
    }

    public boolean isSubscribedToPackage(String packageId) {
        // A null or empty id gives false; otherwise the session must know the package and report
        // it active.
        if (!TextUtils.isEmpty(packageId)) {
            tv.perception.android.model.Package apiPackage = SessionState.getPackage(packageId);
            return apiPackage != null && apiPackage.isActive();
        } else {
            return false;
        }
    }

    public boolean isWatched() {
        return playProgress >= 1.0;
    }

    @Override
    public boolean needsPassword() {
        return isRestricted();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public long getAvailableFrom() {
        return availableFrom;
    }

    public long getAvailableUntil() {
        return availableUntil;
    }

    public void setAvailableUntil(long availableUntil) {
        this.availableUntil = availableUntil;
    }

    @JsonSetter(value = "defaultAudioTrackLanguageId")
    public void setDefaultAudioTrackLanguageId(int id) {
        SubStreamSelector.putAudioLanguageId(this.id, id);
    }

    @JsonSetter(value = "defaultSubtitleLanguageId")
    public void setDefaultSubtitleLanguageId(int id) {
        SubStreamSelector.putSubtitleLanguageId(this.id, id);
    }

    @JsonSetter(value = "durationMin")
    public void setDurationMin(double durationMin) {
        // Converts minutes to milliseconds, truncating fractions: 1.5 becomes 90000.
        duration = (long) (60.0 * 1000 * durationMin);
    }

    /**
     * Sets the local flag and, only when My Content is enabled, asks ReminderManager to add the
     * item. If the success data is an ApiAddProfileContent, its id is stored, making isMyContent
     * true, and an "added" counter is logged. Any other success data is treated as a removal: the
     * id is reset to 0 and a "removed" counter is logged. Errors and loading events are ignored,
     * so the id keeps its old value.
     */
    public void setFavoriteAndNotify(boolean isFavorite) {
        this.favorite = isFavorite;
        FileLogger.logInfo("[FAVORITES] setFavoriteAndNotify isFavorite:"+isFavorite+" isUsingLocalSave():"+ProfileState.isGuest());
        FileLogger.logInfo("[FAVORITES] setFavoriteAndNotify favorite:"+this.favorite);
        if(SessionState.hasFeature(Feature.MY_CONTENT)) {
            ReminderManager.instance.addToMyContent(this, new ResultCallback() {
                @Override
                public void onError(Result.Error error) {
                }

                @Override
                public void onLoading(boolean isLoading) {
                }

                @Override
                public void onSuccess(Result.Success success) {
                    if (success.getData() instanceof ApiAddProfileContent) {
                        assignProfileContentId(VodContent.this, ((ApiAddProfileContent) success.getData()).getId());
                        App.logCounterEvent(ResourceIds2.addedToMyContent,0L);
                    } else {
                        assignProfileContentId(VodContent.this, 0);
                        App.logCounterEvent(ResourceIds2.removedFromMyContent,0L);
                    }
                }
            });
        }
    }

    @JsonSetter(value = "images")
    public void setImages(ArrayList<ApiImage> images) {
        this.images = images;
    }

    @JsonProperty(value = "playable")
    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public void setProfileContentId(int profileContentId) {
        this.profileContentId = profileContentId;
    }

    @JsonProperty("isProtected")
    public void setProtected(boolean isProtected) {
        // true becomes age 18 and false becomes 0; an age on the show still takes precedence in
        // getContentRestrictionAge.
        this.contentRestrictionAge = isProtected ? 18 : 0;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    @JsonSetter(value = "userSelectedAudioTrack")
    public void setUserSelectedAudioTrack(AudioTrackSetting audioTrackSetting) {
        // Stored in SubStreamSelector under this item's id rather than in a field.
        SubStreamSelector.putAudioSetting(id, audioTrackSetting);
    }

    @JsonSetter(value = "userSelectedSubtitle")
    public void setUserSelectedSubtitle(SubtitleSetting subtitleSetting) {
        SubStreamSelector.putSubtitleSetting(id, subtitleSetting);
    }

    public void setWatched(boolean isWatched) {
        // Any partial progress is lost: true stores 1 and false stores 0.
        this.playProgress = isWatched ? 1 : 0;
    }
}
