/*
 * Holds one video, movie, series, episode, live event or ad slot, with most fields filled by Gson
 * from the JSON keys in their SerializedName annotations and the rest (playback URL, DRM, ad item,
 * moment marker) set by callers or factories. Derived getters pick artwork with fallbacks,
 * classify the item by its videoType string and report live-event state. The ImaVideoItem
 * overrides expose these values to ad code, and isAdsCompatible decides from the access flag and
 * the source platform whether ads may play. Companion factories build items from playlist entries,
 * series JSON and search hits. guid and the YouTube check dereference source with !!, so source
 * must be set before they are read.
 */
package co.cytero.core.api.model

import android.text.TextUtils
import co.cytero.common.data.DrmConfig
import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int_
import co.cytero.core.api.model.util.string
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

open class VideoItem : Serializable, ImaVideoItem {

    @SerializedName("id")
    var id: String? = null

    /**
     * Bound to the "_id" key; fromVideoSearchResult overwrites it with a VideoSource parsed from
     * the hit's "_id" string.
     */
    @SerializedName("_id")
    open var source: VideoSource? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    /**
     * Defaults to an empty string rather than null, so getItemsUid returns "" for items built
     * without a uid.
     */
    @SerializedName("uid")
    var uid: String = ""

    @SerializedName("metadata")
    var metadata: VideoMetadata? = null

    @SerializedName("contentDetails")
    var mContentDetails: VideoContentDetails? = null

    @SerializedName("movieData")
    var movieData: MovieData? = null

    /**
     * Note the key mapping: the "series" key fills episodeData, while "seriesData" fills
     * seriesData.
     */
    @SerializedName("series")
    var episodeData: EpisodeData? = null

    @SerializedName("seriesData")
    var seriesData: SeriesData? = null

    @SerializedName("channels")
    var channels: Array<String>? = null

    @SerializedName("type")
    var videoType: String? = null

    @SerializedName("accessType")
    var accessType: String? = null

    @SerializedName("videoCategory")
    var videoCategory: VideoCategory? = null

    @SerializedName("liveEvent")
    var liveEvent: LiveEvent? = null

    /**
     * These fields carry no SerializedName and are filled in code: fromPlaylistItem sets adsItem,
     * fromMomentSearchResult sets timeMarker and tag, and setUrl/clearUrl manage url, urlType and
     * drmConfig.
     */
    var adsItem: PlaylistItem? = null
    var tag: String? = null
    /**
     * Counted in seconds, as timeMarkerMs multiplies it by 1000.
     */
    var timeMarker = 0
    var url: String? = null
    var urlType: String? = null
    var drmConfig: DrmConfig? = null
    var paidAccess = false
    var duration = 0L
    var hasSeries = false
    var channel: Channel? = null
    @SerializedName("background")
    var background: String? = null
    @SerializedName("poster")
    var poster: String? = null
    @SerializedName("ads")
    var adsConfig: VideoItemAdsConfig? = null

    @SerializedName("freeToWatch")
    var freeToWatch = false

    var isLockIconVisible: Boolean = false

    val isLiveEventEnded: Boolean
        get() = liveEvent?.isEventEnded == true

    val isVODLiveEvent: Boolean
        get() = liveEvent?.isVOD == true

    val isLiveEventStarted: Boolean
        get() = liveEvent?.isEventStarted == true

    open val creationDate: Date?
        get() = metadata?.creationDate

    /**
     * Only a moment search result sets tag, so a non-empty tag marks the item as a moment.
     */
    val isMoment: Boolean
        get() = !TextUtils.isEmpty(tag)

    /**
     * Throws if source is null; isAdsCompatible reads it only after its own null check.
     */
    private val isDownloadedYoutubeVideo: Boolean
        get() = source!!.source.equals("Youtube", ignoreCase = true) &&
                (mContentDetails?.url?.isNotEmpty() == true)

    /**
     * Checks run in order: paid items never get ads; a missing source is logged and refuses ads;
     * Facebook sources refuse ads; YouTube sources allow them only when contentDetails has a
     * non-empty url; any other source allows them. For example, a "YOUTUBE" source with an empty
     * url returns false.
     */
    override fun isAdsCompatible(): Boolean {
        if (paidAccess) {
            //videos available only for premium users should not have any ad
            return false
        }
        // Logs a non-fatal report with uid and type so the missing source can be traced, without
        // crashing playback.
        if (source == null) {
            FirebaseCrashlytics.getInstance().recordException(
                    RuntimeException("isCountForAds() VideoItem.source is empty. Uid: $uid type: $videoType"))
            return false
        }
        return !source!!.source.equals("Facebook", ignoreCase = true) &&
                (!source!!.source.equals("Youtube", ignoreCase = true) || isDownloadedYoutubeVideo)
    }

    override fun getItemAdsConfig(): VideoItemAdsConfig? {
        return adsConfig
    }

    override fun getItemVideoType(): String? {
        return videoType
    }

    override fun getCategoryName(): String? {
        return videoCategory?.name
    }

    override fun getSourceUid(): String? {
        return source?.uid
    }

    override fun getItemsUid(): String? {
        return uid
    }

    override fun getItemsDescription(): String? {
        return description
    }

    override fun getItemsDuration(): Long {
        return duration
    }

    override fun getSeriesUid(): String? {
        return episodeData?.seriesUid
    }

    override fun getItemsTitle(): String? {
        return title
    }

    override fun getItemsAdsItem(): AdsItem? {
        return adsItem
    }

    /**
     * For example, timeMarker 90 gives 90000; Int arithmetic overflows for markers above about
     * 2147483 seconds.
     */
    val timeMarkerMs: Int
        get() = timeMarker * 1000

    /**
     * Throws if source is null, unlike getSourceUid, which returns null in that case.
     */
    val guid: String
        get() = source!!.uid

    val thumb: String?
        get() = metadata?.thumb

    val channelThumb: String?
        get() = metadata?.channelThumb

    val isAds: Boolean
        get() = adsItem != null

    val moviePoster: String?
        get() {
            val poster = movieData?.poster
            // An empty movie poster counts as missing, so the generic thumb is used instead.
            return if (poster.isNullOrEmpty()) this.thumb else poster
        }

    /**
     * Falls back through three sources: movieData.background, then this item's own background,
     * then thumb. An empty string is skipped like null.
     */
    val movieBackground: String?
        get() {
            var background = movieData?.background
            if (background.isNullOrEmpty()) {
                background = this.background
            }
            return if (background.isNullOrEmpty()) this.thumb else background
        }

    /**
     * Builds a Channel from the first channel id, passing the id as both of the first two
     * arguments. The third argument maps the type: "movie" gives "movies", "series" gives
     * "series", anything else "any". A null or empty channels array gives null.
     */
    val firstChannel: Channel?
        get() = channels?.let {
            if (it.isNotEmpty()) it[0] else null
        }?.let {
            Channel(it, it, when (videoType) {
                "movie" -> "movies"
                "series" -> "series"
                else -> "any"
            })
        }

    val vizbeeThumb: String?
        get() = metadata?.vizbeeThumb

    /**
     * fromPlaylistItem sets title to "", so a non-ad playlist item reports that it still needs its
     * details loaded.
     */
    fun needInfo(): Boolean {
        return !isAds && TextUtils.isEmpty(title)
    }

    val isVideo: Boolean
        get() = videoType == "video"

    val isMovie: Boolean
        get() = videoType == "movie"

    val isLiveEvent: Boolean
        get() = videoType == "liveEvent"

    open val isSeries: Boolean
        get() = videoType == "series"

    val isEpisode: Boolean
        get() = videoType == "episode"

    val isEpg: Boolean
        get() = videoType == "epg"

    fun hasSeries(): Boolean {
        return hasSeries
    }

    /**
     * Copies only the descriptive fields. uid, videoType, tag, url, drmConfig and the ad fields
     * keep this item's values. The channels array and the nested objects are shared by reference
     * with the other item.
     */
    fun copyInfo(video: VideoItem) {
        id = video.id
        source = video.source
        title = video.title
        metadata = video.metadata
        duration = video.duration
        mContentDetails = video.mContentDetails
        description = video.description
        channels = video.channels
        movieData = video.movieData
        hasSeries = video.hasSeries
    }

    fun setUrl(url: String?, urlType: String?) {
        this.url = url
        this.urlType = urlType
    }

    /**
     * The DRM config is dropped together with the URL so that a stale license setup is not reused
     * with a later URL.
     */
    fun clearUrl() {
        setUrl(null, null)
        drmConfig = null
    }

    override fun toString(): String {
        return "Video [title=" + title + ", is movie=" + isMovie + ", url=" + url + "]"
    }

    /**
     * Returns true as soon as any non-null season holds at least one non-null episode; a null or
     * all-empty array gives false.
     */
    fun hasAnEpisode(allEpisodes: Array<Array<VideoItem>>?): Boolean {
        if (allEpisodes != null) {
            for (season in allEpisodes.filterNotNull()) {
                if (season.filterNotNull().isNotEmpty()) {
                    // seasons with an episode exist
                    return true
                }
            }
        }
        return false
    }

    /**
     * Has three modes. With no episodeUid, it returns the first episode of the first non-empty
     * season. With a matching uid, it returns that episode's position. With nextEpisode set, it
     * returns the position after the match, which may be index 0 of the next season. For seasons
     * [[a,b],[c]] and uid b with nextEpisode set, the result is (second season, 0). A match on the
     * last episode, or no match at all, returns null.
     */
    fun getSeasonWithPositionByProgress(
            allEpisodes: Array<Array<VideoItem>>?,
            episodeUid: String? = null,
            nextEpisode: Boolean = false
    ): Pair<Array<VideoItem>, Int>? {
        if (allEpisodes != null) {
            var stopDownload = false
            for (season in allEpisodes) {
                for ((index, video) in season.withIndex()) {
                    // Set on the iteration after the match, so the very next episode visited, in
                    // any season, is returned.
                    if (episodeUid != null && stopDownload) {
                        return Pair<Array<VideoItem>, Int>(season, index)
                    }
                    if (episodeUid != null && episodeUid.equals(video.uid)) {
                        if (!nextEpisode) return Pair<Array<VideoItem>, Int>(season, index)

                        stopDownload = true
                    } else if (episodeUid == null) return Pair<Array<VideoItem>, Int>(season, index)
                }
            }
        }
        return null
    }

    companion object {

        @JvmStatic
        fun fromPlaylistItem(item: PlaylistItem): VideoItem {
            return VideoItem().apply {
                source = VideoSource(item.id)
                title = ""
                uid = item.id
                when {
                  item.isAds -> adsItem = item
                }
            }
        }

        @JvmStatic
        fun fromSeries(gson: Gson, element: JsonObject): VideoItem {
            return VideoItem().apply {
                id = element.string("id")
                uid = element.string("uid")
                title = element.string("title")
                description = element.string("description")
                movieData = gson.fromJson<MovieData>(element, MovieData::class.java)
                hasSeries = true
            }
        }

        @JvmStatic
        fun fromSeries(movieData: MovieData): VideoItem {
            return SeriesVideoItem().apply {
                channelItemIds = movieData.channelIds
                uid = movieData.uid
                title = movieData.title
                description = movieData.description
                this.movieData = movieData
                hasSeries = true
            }
        }

        private const val CLASS_VIDEO = "Video"
        private const val CLASS_MOMENT = "Moment"

        /**
         * The item body comes from "_source", while its source comes from the hit's "_id" string.
         */
        fun fromVideoSearchResult(gson: Gson, obj: JsonObject): VideoItem {
            return gson.fromJson<VideoItem>(obj.get("_source"), VideoItem::class.java)
                    .apply {
                        source = VideoSource.fromJsonString(gson, obj.string("_id"))
                    }
        }

        /**
         * Returns null when the hit has no "_source" object; the search fields are remapped into
         * uid, title, description and a MovieData.
         */
        fun fromSeriesSearchResult(gson: Gson, obj: JsonObject): VideoItem? {
            return (obj.child("_source")?.let { source ->
                gson.fromJson<SearchSeries>(source, SearchSeries::class.java).let { seriesData ->
                    VideoItem().apply {
                        id = obj.string("_id")
                        uid = seriesData.seriesUid
                        title = seriesData.seriesTitle
                        description = seriesData.seriesDescription

                        movieData = MovieData(
                                background = seriesData.seriesBackground,
                                poster = seriesData.poster,
                                genres = seriesData.genres,
                                mpaa = seriesData.mpaa,
                                extras = seriesData.extras,
                                creators = seriesData.creators,
                                directors = seriesData.directors,
                                cast = seriesData.cast,
                                seasons = seriesData.seasons,
                                uid = seriesData.seriesUid,
                                title = seriesData.seriesTitle,
                                description = seriesData.seriesDescription
                        )

                        hasSeries = true
                        // Setting the type here makes isSeries true for search results.
                        videoType = "series"
                    }
                }

            })
        }

        @Suppress("UNUSED")
        fun fromMomentSearchResult(gson: Gson, obj: JsonObject): VideoItem? {
            return obj.child("inner_hits")?.child("cytero.videos")?.child("hits")?.array("hits")
                    ?.get(0)?.asJsonObject?.let { hitObject ->
                        obj.child("_source")?.let { source ->
                            gson.fromJson<VideoItem>(hitObject.child("_source"),
                                    VideoItem::class.java).apply {
                                this.source = gson.fromJson<VideoSource>(source.child("videoId"),
                                        VideoSource::class.java)
                                timeMarker = source.int_("timemarker")
                                tag = source.string("tag")
                            }
                        }
                    }
        }

        /**
         * Gson fills these properties by name from a series hit's "_source". The defaults let
         * missing optional keys stay null.
         */
        @Suppress("UNUSED") // must contain all fields to parse
        data class SearchSeries(
                val seriesUid: String,
                val seriesTitle: String?,
                val seriesDescription: String?,
                val mpaa: String?,
                val poster: String? = null,
                val seriesBackground: String? = null,
                val genres: Array<String>? = null,
                val extras: Array<String>? = null,
                val creators: Array<String>? = null,
                val directors: Array<String>? = null,
                val cast: Array<String>? = null,
                val seasons: Array<SeriesSeason>? = null
        )

    }

}
