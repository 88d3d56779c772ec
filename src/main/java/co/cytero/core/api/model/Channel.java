/*
 * Gson-mapped channel description plus a registry of built-in dynamic channels: search, popular,
 * recent and recommended, with their movie and episode variants. The type string decides the kind.
 * The default "channel" marks a plain channel, while eight other type values are sorted by three
 * parallel switches into a feed (popular, recent, recommended) and a video kind (videos, all,
 * movies, episodes). initChannels must run once with Resources before getDynamicChannel or
 * isSearch is used, because the static instances stay null until then. Identity rests on code
 * alone, which equals, hashCode, toString and the id-style accessors all compare or return.
 */
package co.cytero.core.api.model;

import android.content.res.Resources;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.viewmodel.search.SearchState;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel extends VideoGroup implements Serializable, ImaVideoGroup {
    /**
     * Null until initChannels runs, and isSearch reads its code, so isSearch cannot be called
     * before that.
     */
    public static Channel SEARCH;
    private static Channel POPULAR;
    private static Channel POPULAR_MOVIES;
    private static Channel RECENT;
    private static Channel RECENT_ALL;
    private static Channel RECENT_MOVIES;
    private static Channel RECOMMENDED;
    private static Channel RECOMMENDED_MOVIES;
    private static Channel RECOMMENDED_EPISODES;
    /**
     * Results of getDynamicVideoType; this value stays private while the other three are public.
     */
    private static final String DYNAMIC_VIDEO_TYPE_VIDEOS = "videos";
    public static final String DYNAMIC_VIDEO_TYPE_ALL = "all";
    public static final String DYNAMIC_VIDEO_TYPE_MOVIES = "movies";
    public static final String DYNAMIC_VIDEO_TYPE_EPISODES = "episodes";
    /**
     * Results of getDynamicType, each shared by several ChannelType values.
     */
    private static final String DYNAMIC_TYPE_POPULAR = "popular";
    private static final String DYNAMIC_TYPE_RECENT = "recent";
    private static final String DYNAMIC_TYPE_RECOMMENDED = "recommended";
    /**
     * Read from either a "type" or a "channel" key; channels built through the constructors start
     * as "channel", which isSupportedChannelType accepts.
     */
    @SerializedName(value = "type", alternate = {"channel"})
    public String type = ChannelType.CHANNEL;
    @SerializedName("name")
    public final String title;
    @SerializedName("channelId")
    public final String code;
    @SerializedName("contentType")
    public final String contentType;
    @SerializedName("ads")
    public AdsConfig adsConfig;
    @SerializedName("searchOptions")
    public SearchOptions searchOptions;
    @SerializedName("searchFilterType")
    public SearchState.FilterType searchFilterType;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("showLogo")
    private boolean isThumbnailShown;
    @SerializedName("showArtwork")
    private boolean isArtworkShown;

    /**
     * Treats the channel as matching any content type.
     */
    @Deprecated
    public Channel(String code, String title) {
        this(code, title, ContentType.ANY);
    }

    public Channel(String code, String title, String contentType) {
        this.code = code;
        this.title = title;
        this.contentType = contentType;
    }

    /**
     * The one localized string becomes both code and title, so two such channels with the same
     * string are equal.
     */
    public Channel(Resources res, int titleResId, String contentType) {
        this(res.getString(titleResId), res.getString(titleResId), contentType);
    }

    /**
     * Used by initChannels; type is set after delegating because the public constructors leave it
     * at the "channel" default.
     */
    private Channel(Resources res, String code, int titleResId, String type, String contentType) {
        this(code, res.getString(titleResId), contentType);
        this.type = type;
    }

    /**
     * Null or empty becomes "any"; isSeries, isMovie and isLiveEvents read the raw field instead,
     * so for them an empty value matches nothing.
     */
    public String getContentType() {
        return contentType == null || contentType.length() == 0 ? ContentType.ANY : contentType;
    }

    /**
     * True for the "channel" type or any of the eight types getDynamicType maps; a null type, as
     * on SEARCH, gives false.
     */
    public boolean isSupportedChannelType() {
        return ChannelType.CHANNEL.equals(type)
                || getDynamicType() != null;
    }

    /**
     * An attached SERIES search filter also makes this true, whatever contentType holds;
     * RECOMMENDED_EPISODES, with content type "episodes", is not a series here.
     */
    public boolean isSeries() {
        return ContentType.SERIES.equals(contentType)
                || SearchState.FilterType.SERIES == searchFilterType;
    }

    public boolean isMovie() {
        return ContentType.MOVIES.equals(contentType)
                || SearchState.FilterType.MOVIES == searchFilterType;
    }

    public boolean isLiveEvents() {
        return ContentType.LIVE_EVENTS.equals(contentType);
    }

    public boolean isDynamic() {
        return type != null && isDynamic(type);
    }

    /**
     * The null check is required because the private helpers switch on the string, and switching
     * on a null String throws NullPointerException.
     */
    public String getDynamicType() {
        return type != null ? getDynamicType(type) : null;
    }

    public String getDynamicVideoType() {
        return type != null ? getDynamicVideoType(type) : null;
    }

    /**
     * Accepted values for type; NEW is spelled "recentAll".
     */
    public class ChannelType {
        public static final String CHANNEL = "channel";
        public static final String POPULAR = "popular";
        public static final String POPULAR_MOVIES = "popularMovies";
        public static final String RECENT = "recent";
        public static final String RECENT_MOVIES = "recentMovies";
        public static final String NEW = "recentAll";
        public static final String RECOMMENDED = "recommended";
        public static final String RECOMMENDED_MOVIES = "recommendedMovies";
        public static final String RECOMMENDED_EPISODES = "recommendedEpisodes";
    }

    /**
     * Values for contentType, also produced by getContentTypeByVideoType.
     */
    public class ContentType {
        public static final String ANY = "any";
        public static final String VIDEOS = "videos";
        public static final String SERIES = "series";
        public static final String MOVIES = "movies";
        public static final String EPISODES = "episodes";
        public static final String LIVE_EVENTS = "liveEvents";
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    /**
     * Converts with the default locale and needs a non-null code.
     */
    public String getCodeLowercase() {
        return code.toLowerCase();
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getChannelsCode() {
        return getCode();
    }

    @Override
    public String getChannelsTitle() {
        return getTitle();
    }

    public String getChannelId() {
        return getCode();
    }

    public String getArtwork() {
        return artwork;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isThumbnailShown() {
        return isThumbnailShown;
    }

    public boolean isArtworkShown() {
        return isArtworkShown;
    }

    @SerializedName("artwork")
    private String artwork;

    /**
     * Compares code only, so title, type and content type are ignored; code must be non-null or
     * this throws.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Channel)) {
            return false;
        }
        return code.equals(((Channel) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }

    /**
     * Precondition: initChannels has run, so SEARCH is set.
     */
    public boolean isSearch() {
        return SEARCH.code.equals(code);
    }

    /**
     * Groups the eight dynamic types into three feeds, e.g. "recentAll", "recent" and
     * "recentMovies" all give "recent"; any other value gives null, and the argument must be
     * non-null.
     */
    private static String getDynamicType(String type) {
        switch (type) {
            case Channel.ChannelType.POPULAR:
            case Channel.ChannelType.POPULAR_MOVIES:
                return Channel.DYNAMIC_TYPE_POPULAR;
            case Channel.ChannelType.NEW:
            case Channel.ChannelType.RECENT:
            case Channel.ChannelType.RECENT_MOVIES:
                return Channel.DYNAMIC_TYPE_RECENT;
            case Channel.ChannelType.RECOMMENDED:
            case Channel.ChannelType.RECOMMENDED_MOVIES:
            case Channel.ChannelType.RECOMMENDED_EPISODES:
                return Channel.DYNAMIC_TYPE_RECOMMENDED;
            default:
                return null;
        }
    }

    /**
     * Picks the video kind independently of the feed, e.g. "recentMovies" gives "movies",
     * "recentAll" gives "all" and "recent" gives "videos"; unlisted types give null.
     */
    private static String getDynamicVideoType(String type) {
        switch (type) {
            case Channel.ChannelType.POPULAR:
            case Channel.ChannelType.RECENT:
            case Channel.ChannelType.RECOMMENDED:
                return Channel.DYNAMIC_VIDEO_TYPE_VIDEOS;
            case Channel.ChannelType.NEW:
                return Channel.DYNAMIC_VIDEO_TYPE_ALL;
            case Channel.ChannelType.RECOMMENDED_EPISODES:
                return Channel.DYNAMIC_VIDEO_TYPE_EPISODES;
            case Channel.ChannelType.RECOMMENDED_MOVIES:
            case Channel.ChannelType.RECENT_MOVIES:
            case Channel.ChannelType.POPULAR_MOVIES:
                return Channel.DYNAMIC_VIDEO_TYPE_MOVIES;
            default:
                return null;
        }
    }

    /**
     * Lists the same eight labels as getDynamicType, so isDynamic and a non-null getDynamicType
     * agree for every input.
     */
    private static boolean isDynamic(String type) {
        switch (type) {
            case Channel.ChannelType.POPULAR:
            case Channel.ChannelType.POPULAR_MOVIES:
            case Channel.ChannelType.NEW:
            case Channel.ChannelType.RECENT:
            case Channel.ChannelType.RECENT_MOVIES:
            case Channel.ChannelType.RECOMMENDED:
            case Channel.ChannelType.RECOMMENDED_MOVIES:
            case Channel.ChannelType.RECOMMENDED_EPISODES:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the instance built by initChannels for a type, or null before that call or for an
     * unknown type; a null argument throws because it is switched on directly.
     */
    public static Channel getDynamicChannel(String type) {
        switch (type) {
            case Channel.ChannelType.NEW:
                return RECENT_ALL;
            case Channel.ChannelType.RECENT_MOVIES:
                return RECENT_MOVIES;
            case Channel.ChannelType.POPULAR_MOVIES:
                return POPULAR_MOVIES;
            case Channel.ChannelType.RECOMMENDED_MOVIES:
                return RECOMMENDED_MOVIES;
            case Channel.ChannelType.RECOMMENDED_EPISODES:
                return RECOMMENDED_EPISODES;
            case Channel.ChannelType.POPULAR:
                return POPULAR;
            case Channel.ChannelType.RECENT:
                return RECENT;
            case Channel.ChannelType.RECOMMENDED:
                return RECOMMENDED;
            default:
                return null;
        }
    }

    /**
     * Maps a video's type to a ContentType, e.g. "episode" and "series" both give "series", while
     * null or any unlisted value gives "videos".
     */
    public static String getContentTypeByVideoType(String videoType) {
        if (videoType == null) {
            return ContentType.VIDEOS;
        }
        switch (videoType) {
            case "movie":
                return ContentType.MOVIES;
            case "episode":
                return ContentType.SERIES;
            case "series":
                return ContentType.SERIES;
            case "liveEvent":
                return ContentType.LIVE_EVENTS;
            default:
                return ContentType.VIDEOS;
        }
    }

    /**
     * Builds every static channel from localized titles; a second call replaces the instances, but
     * their codes stay the same, so equality checks still match. RECENT_ALL has code "NEW" but
     * type "recentAll".
     */
    public static void initChannels(Resources res) {
        SEARCH = new Channel(res, "SEARCH", R.string.channel_search, null, ContentType.ANY);
        POPULAR = new Channel(res, "POPULAR", R.string.channel_popular, ChannelType.POPULAR, ContentType.ANY);
        RECENT = new Channel(res, "RECENT", R.string.channel_recent, ChannelType.RECENT, ContentType.ANY);
        RECOMMENDED = new Channel(res, "RECOMMENDED", R.string.channel_recommended, ChannelType.RECOMMENDED, ContentType.ANY);
        POPULAR_MOVIES = new Channel(res, "POPULAR_MOVIES", R.string.channel_popular_movies, ChannelType.POPULAR_MOVIES, ContentType.MOVIES);
        RECENT_MOVIES = new Channel(res, "RECENT_MOVIES", R.string.channel_recent_movies, ChannelType.RECENT_MOVIES, ContentType.MOVIES);
        RECOMMENDED_MOVIES = new Channel(res, "RECOMMENDED_MOVIES", R.string.channel_recommended_movies, Channel.ChannelType.RECOMMENDED_MOVIES, ContentType.MOVIES);
        RECOMMENDED_EPISODES = new Channel(res, "RECOMMENDED_EPISODES", R.string.channel_recommended_episodes, Channel.ChannelType.RECOMMENDED_EPISODES, Channel.ContentType.EPISODES);
        RECENT_ALL = new Channel(res, "NEW", R.string.channel_recent_all, ChannelType.NEW, ContentType.ANY);
    }

    /**
     * Base id and name come from code and title, like the other interface accessors.
     */
    @Override
    public String getBaseId() {
        return getChannelId();
    }

    @Override
    public String getName() {
        return getTitle();
    }
}
