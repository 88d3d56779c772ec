/*
 * Routes a launch Intent to app navigation: it reads content extras, resolves the referenced
 * channel and item from the injected cache repository, and hands the result to at most one
 * Callback action, or to onFailed. An EPG id takes precedence, then a serialized video, then
 * channel-based content, where each item is kept only if it belongs to the resolved channel. After
 * acting it asks the callback to remove the extras it consumed. The constructor performs
 * injection, so an instance can be used at once.
 */
package co.cytero.videoapp.util

import android.content.Intent

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.Category
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.LeftMenuItem
import co.cytero.core.api.model.SeriesVideoItem
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.DataProvider

import javax.inject.Inject

class AppLoader(val callback: Callback) {
    /**
     * Used only for the consumer's left menu items when matching an EPG id.
     */
    val mData: DataProvider = DataProvider.getInstance()

    /**
     * Filled by the injection in init; a lateinit property throws if read before that.
     */
    @Inject
    lateinit var cacheRepository: ICacheRepository

    //region Constructor
    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }
    //endregion Constructor

    //region Public methods
    fun handleOnStartAction(intent: Intent) {
        val action = intent.getStringExtra("contentType")
        val videoId = intent.getStringExtra("videoId")
        val seriesId = intent.getStringExtra("seriesId")
        val epgId = intent.getStringExtra("epgId")
        // For EPG content the channel extra identifies the EPG channel
        val epgChannelId = if (action == "epg") intent.getStringExtra("channelId") else null

        // Despite its name this holds the Channel found by the channelId extra, looked up only for
        // the six listed content types; EPG or unknown types leave it null.
        val videoItem = if (action != null
            && (action == "episode" || action == "series" || action == "live" || action == "movie" || action == "video" || action == "channel")
        ) {
            intent.getStringExtra("channelId")?.let { cacheRepository.getChannelByUid(it) }
        } else {
            null
        }

        var liveItem: VideoItem? = null
        var videoItemObj: VideoItem? = null
        var movieItem: VideoItem? = null
        var episodeItem: VideoItem? = null
        var seriesVideoItem: SeriesVideoItem? = null

        // Each branch loads the item by uid and discards it unless its channels list contains the
        // resolved channel's id; a null list also discards it.
        when (action) {
            "series" -> {
                // run lets return@run skip the reset: the series is kept only if its
                // channelItemIds contain the channel's id, and every other path sets it back to
                // null.
                run {
                    if (seriesId != null) {
                        val cachedItem = cacheRepository.getItemByUid(seriesId)
                        if (cachedItem is SeriesVideoItem) {
                            seriesVideoItem = cachedItem
                            if (cachedItem.channelItemIds?.contains(videoItem?.id) == true)
                                return@run
                        }
                    }
                    seriesVideoItem = null
                }
            }

            "episode" -> {
                if (videoId != null) {
                    episodeItem = cacheRepository.getItemByUid(videoId)
                    episodeItem?.let {
                        if (it.channels?.contains(videoItem?.channelId) != true)
                            episodeItem = null
                    }
                }
            }

            "live" -> {
                if (videoId != null) {
                    liveItem = cacheRepository.getItemByUid(videoId)
                    liveItem?.let {
                        if (it.channels?.contains(videoItem?.channelId) != true)
                            liveItem = null
                    }
                }
            }

            "movie" -> {
                if (videoId != null) {
                    movieItem = cacheRepository.getItemByUid(videoId)
                    movieItem?.let {
                        if (it.channels?.contains(videoItem?.channelId) != true)
                            movieItem = null
                    }
                }
            }

            "video" -> {
                if (videoId != null) {
                    videoItemObj = cacheRepository.getItemByUid(videoId)
                    videoItemObj?.let {
                        if (it.channels?.contains(videoItem?.channelId) != true)
                            videoItemObj = null
                    }
                }
            }
        }

        // A serialized VideoItem extra with its playback position, which defaults to 0 when
        // absent.
        @Suppress("DEPRECATION")
        val video = intent.getSerializableExtra("video") as VideoItem?
        val playbackPosition = intent.getLongExtra("playback_position", 0)

        // Precedence: an EPG id wins, then a serialized video, and only then the channel-based
        // content resolved above.
        if (epgId != null) {
            val epgCategories = mData.consumer.leftMenuItems
            // Searches every menu item of type "epg" for a tab whose Category id equals epgId;
            // tabs there are cast to Category, and the first match's index is passed, e.g. 2 for
            // the third tab.
            for (categoryData in epgCategories) {
                if ("epg" == categoryData.type) {
                    var i = 0
                    val epgTabCount = categoryData.tabs.size
                    while (i < epgTabCount) {
                        if ((categoryData.tabs[i] as Category).id == epgId) {
                            callback.selectEpg(categoryData, i, epgId, epgChannelId)
                            callback.removeExtras(
                                "epgId",
                                "channelId",
                            )
                            return
                        }
                        i++
                    }
                }
            }

            // No tab matched. This path and the video path return before the final cleanup, so
            // contentType is not removed on them.
            callback.onFailed()
            callback.removeExtras(
                "epgId",
                "channelId",
            )
            return
        } else if (video != null) {
            callback.onVizbeeVideo(video, playbackPosition)
            callback.removeExtras(
                "video",
                "playback_position",
            )
            return
        } else if (videoItem == null) {
            callback.onFailed()
            return
        }

        when {
            liveItem != null -> {
                // The !! is needed because liveItem is assigned inside a lambda above, which
                // blocks smart casts.
                callback.selectLiveEvent(videoItem, liveItem!!)
                callback.removeExtras("videoId")
            }
            videoItemObj != null -> {
                callback.selectChannel(videoItem, videoItemObj)
                callback.removeExtras("videoId")
            }
            movieItem != null -> {
                callback.openMovieOrSeriesDetails(movieItem, videoItem)
                callback.removeExtras("videoId")
            }
            seriesVideoItem != null -> {
                callback.openMovieOrSeriesDetails(
                    seriesVideoItem,
                    videoItem,
                )
                callback.removeExtras("seriesId")
            }

            "channel" == action -> {
                videoItem.channelId?.let {
                    callback.openChannelDetails(it)
                }
            }

            episodeItem != null -> {
                // Finds the episode's series, loads its episode arrays and searches them for the
                // episode's uid; the labeled break stops both loops at the first match.
                val seriesVideo = episodeItem?.episodeData?.seriesUid?.let { seriesId ->
                    cacheRepository.getItemByUid(seriesId)
                }
                if (seriesVideo != null) {
                    val episodes = seriesVideo.uid?.let {
                        cacheRepository.getSeriesEpisodes(it)
                    }
                    if (episodes != null) {
                        var found = false
                        loop@ for (videoItemsArray in episodes) {
                            for ((index, episode) in videoItemsArray.withIndex()) {
                                if (episode.uid == episodeItem?.uid) {
                                    // Sets the resolved channel on the series object before it is
                                    // passed to selectEpisode.
                                    seriesVideo.channel = videoItem
                                    callback.selectEpisode(
                                        videoItemsArray,
                                        index,
                                        seriesVideo
                                    )
                                    found = true
                                    break@loop
                                }
                            }
                        }

                        // A missing series, missing episode arrays or an episode not found in them
                        // all end in onFailed.
                        if (!found) {
                            callback.onFailed()
                        }
                    } else {
                        callback.onFailed()
                    }
                } else {
                    callback.onFailed()
                }
                // videoId is removed whether or not the episode was found.
                callback.removeExtras("videoId")
            }

            else -> {
                callback.onFailed()
            }
        }

        // Every outcome that reaches here, including onFailed from the else branch, clears
        // contentType and channelId.
        callback.removeExtras(
            "contentType",
            "channelId",
        )
    }
    //endregion Public methods

    interface Callback {
        fun selectEpisode(
            videoItemsArray: Array<VideoItem>,
            index: Int,
            seriesByEpisode: VideoItem
        )

        fun selectChannel(channel: Channel, video: VideoItem?)
        fun selectEpg(leftMenuItem: LeftMenuItem, tabIndex: Int, epgUid: String?, epgChannelUid: String?)
        fun selectLiveEvent(channel: Channel, video: VideoItem)
        fun openMovieOrSeriesDetails(videoItem: VideoItem?, channel: Channel)
        fun openChannelDetails(channelId: String)
        fun onVizbeeVideo(vizbeeVideo: VideoItem?, vizbeePlaybackPosition: Long)
        fun removeExtras(vararg keys: String)
        fun onFailed()
    }
}
