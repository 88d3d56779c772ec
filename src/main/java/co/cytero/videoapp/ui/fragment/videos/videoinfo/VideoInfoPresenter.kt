/*
 * Shows the details of one video item, which it finds in the cache by the uid in the fragment
 * arguments, and sends an analytics screen event each time the screen becomes visible. When the
 * view is created it takes one of three paths. For an episode with a series uid, it takes the
 * series from the cache or fetches it, and shows the episode with the series' movie data. For a
 * movie without movie data, it fetches the movie. In every other case it shows the cached item as
 * it is. Results arrive on the main thread, and each subscription is passed to disposeOnDetached.
 */
package co.cytero.videoapp.ui.fragment.videos.videoinfo

import android.os.Bundle

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.base.BasePresenter

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

class VideoInfoPresenter(val view: IVideoInfoView, val arguments: Bundle?) :
    BasePresenter<IRouter>(), IVideoInfoPresenter {

    @Inject
    lateinit var mCacheRepository: ICacheRepository
    @Inject
    lateinit var mDataRepository: IDataRepository

    /**
     * Injection runs in the constructor, so both lateinit repositories are set before
     * onViewCreated or the videoItem getter reads them.
     */
    init {
        val app = CyteroApplication.getInstance()
        val appComponent = app.appComponent
        appComponent.inject(this)
    }

    override fun onViewCreated() {
        super.onViewCreated()

        // Every path below ends in showInfo or onLoadError, and both of them hide this progress
        // again.
        view.showProgress()

        // The getter does a cache lookup on each access, so it is read once here. It throws if the
        // arguments or the cached item are missing.
        val videoItem = videoItem
        val seriesUid = videoItem.getSeriesUid()

        // The item shown stays the episode, but its movie data comes from the series, taken from
        // the cache when present.
        if (videoItem.isEpisode && seriesUid != null) {
            val cachedSeries = mCacheRepository.getItemByUid(seriesUid)
            val requestSingle: Single<VideoItem> =
                if (cachedSeries != null) {
                    Single.just(cachedSeries)
                } else {
                    mDataRepository.getSeries(seriesUid)
                }

            val disposable =
                requestSingle.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ series -> showInfo(videoItem, series.movieData) },
                        { error -> onLoadError(error) })
            disposeOnDetached(disposable)
        } else if (videoItem.isMovie && videoItem.movieData == null) {
            // The fetched movie replaces the cached item in the view, not just its movie data.
            val movieDisposable = mDataRepository.getMovie(videoItem.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ movie -> showInfo(movie, movie.movieData) },
                    { error -> onLoadError(error) })
            disposeOnDetached(movieDisposable)
        } else {
            showInfo(videoItem, videoItem.movieData)
        }
    }

    /**
     * Looked up again on every access through the "VIDEO_ITEM_UID" argument. It throws rather than
     * returning null when the arguments, the uid or the cache entry is missing.
     */
    private val videoItem: VideoItem
        get() {
            if (arguments != null) {
                val uid = arguments.getString("VIDEO_ITEM_UID")
                if (uid != null) {
                    val videoItem = mCacheRepository.getItemByUid(uid)
                    if (videoItem != null) {
                        return videoItem
                    }
                }
            }

            throw RuntimeException("Wrong video uid")
        }


    private fun showInfo(videoItem: VideoItem, movieData: MovieData?) {
        view.refreshByVideoInfo(videoItem, movieData)
        view.hideProgress()
    }

    /**
     * The view is not refreshed on failure; only the progress indicator is hidden.
     */
    private fun onLoadError(error: Throwable) {
        DPLog.e(RuntimeException(error))
        view.hideProgress()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super<BasePresenter>.onVisibilityChanged(visible)
        if (visible) {
            // Each time the screen becomes visible, one event is sent, using a fresh cache lookup.
            sendVideoInfoScreenEvent(videoItem)
        }
    }

    private fun sendVideoInfoScreenEvent(videoItem: VideoItem) {
        val channelId =
            if (arguments != null) arguments.getString("CHANNEL_ID") else null
        val playlistId =
            if (arguments != null) arguments.getString("PLAYLIST_ID") else null

        // A playlist id wins over a channel id: with both present, PLAYLIST_VIDEO_INFO is sent
        // with the playlist id as the base uid.
        when {
            playlistId != null -> {
                val selection = ScreenSelection(Screen.PLAYLIST_VIDEO_INFO).setVideoItem(videoItem)
                    .setBaseUid(playlistId)
                AnalyticsHelper.goingToScreen(selection)
            }
            channelId != null -> {
                val selection = ScreenSelection(Screen.VIDEO_INFO).setVideoItem(videoItem)
                    .setBaseUid(channelId)
                AnalyticsHelper.goingToScreen(selection)
            }
            else -> {
                // With neither id present, nothing is sent and only an error is logged.
                DPLog.e(
                    RuntimeException("Video group is empty - " + "analytics event wasn't send")
                )
            }
        }
    }

}
