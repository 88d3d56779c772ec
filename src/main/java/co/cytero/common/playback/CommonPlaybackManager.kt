/*
 * Drives a video through preparation, player setup, ads and completion, reporting analytics and
 * saving watch progress along the way. init resolves the item through the prepare manager on the
 * main thread, and initPlayer then builds a media source from the resolved URL and hands it to the
 * player container. When the container reports PREPARED, onPlaybackPrepared records the duration
 * and either starts playback or defers to the ads manager for IMA groups. Ads state events pause,
 * resume or advance playback, and completion saves full-duration progress before asking the ads
 * manager whether to advance now. Subclasses supply play, pause, goToNextVideo and the connector,
 * and must call onInitialized to wire the subscriptions that clear later disposes.
 */
package co.cytero.common.playback

import android.view.ViewGroup

import co.cytero.common.data.ExceptionType
import co.cytero.common.data.LoadUrlException
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.FailedReason
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ads.AdsState
import co.cytero.videoapp.ads.IAdsPlayerConnector

import com.google.android.exoplayer2.SimpleExoPlayer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class CommonPlaybackManager<T : PlaybackManagerCallback> : BasePlaybackManager() {

    /**
     * Set on completion and cleared by progress; it stops an ad resume from restarting a finished
     * video and stops forcePause from saving a partial position.
     */
    private var isCompleted = false
    protected val playerContainer = ExoPlayerContainer()
    private val mediaSourceGenerator = MediaSourceGenerator()

    /**
     * Can be set only through setPlaybackManagerCallback, and clear resets it to null.
     */
    protected var mPlaybackManagerCallback: T? = null
        private set
    protected var compositeDisposable = CompositeDisposable()
    protected var videoItem: VideoItem? = null
    protected var videoGroup: VideoGroup? = null
    /**
     * Holds the latest prepare subscription so that a new init can drop the previous one.
     */
    private var prepareDisposable: Disposable? = null

    /**
     * The subscriptions created here live in compositeDisposable until clear disposes them.
     */
    protected fun onInitialized() {
        compositeDisposable.add(playerContainer.onPlayerState(PlayerState.PREPARED)
                .subscribe { onPlaybackPrepared() })
        compositeDisposable.add(mAdsManager.onAdsStateChanged()
                .subscribe { state ->
                    DPLog.d("Ads state changed $state, isPlaybackCompleted $isCompleted")
                    when (state) {
                        AdsState.CONTENT_PAUSE_REQUESTED -> pause()
                        AdsState.CONTENT_RESUME_REQUESTED -> if (!isCompleted) play()
                        AdsState.CONTENT_AND_ADS_COMPLETED -> goToNextVideo()
                        else -> {}
                    }
                })
        compositeDisposable.add(onPlayerEvent(EventType.ERROR).subscribe { onPlayerError() })
    }

    open fun onPlayerError() {
        AnalyticsHelper.failedPlayback(videoItem, videoGroup, FailedReason.UNPLAYBLE)
    }

    protected fun initWithPlayer(player: (SimpleExoPlayer) -> Unit) = playerContainer.initWithPlayer(player)

    fun init(videoItem: VideoItem, videoGroup: VideoGroup, resetAdsConfig: Boolean, position: Long?) {
        // Reports the outgoing video as stopped, using the player's current position and duration,
        // before the fields switch to the new item.
        AnalyticsHelper.videoPlayingStopped(connector.playerConnector.currentPosition, connector.playerConnector.getDuration(), true)
        this.videoItem = videoItem
        this.videoGroup = videoGroup
        if (resetAdsConfig) {
            (videoGroup as? Channel)?.let { mAdsManager.setVideosGroupAdsConfig(it.adsConfig, false) }
        }
        // CompositeDisposable.remove also disposes, so a still pending prepare of the previous
        // item cannot start the player after this one.
        prepareDisposable?.let { compositeDisposable.remove(it) }
        compositeDisposable.add(mPrepareManager.prepare(videoItem)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: VideoItem ->
                            initPlayer(response, videoGroup, response.url!!, response.urlType!!, position)
                        },
                        { throwable: Throwable ->
                            if (throwable is LoadUrlException) {
                                // Only load errors reach handleError; any other failure is just
                                // logged.
                                handleError(throwable)
                            } else {
                                DPLog.e(throwable)
                            }
                        }).also { prepareDisposable = it })
    }

    /**
     * Stores the prepared item, which carries the resolved URL, and feeds the generated media
     * source to the container; position is not used here.
     */
    protected open fun initPlayer(videoItem: VideoItem, videoGroup: VideoGroup,
                                  url: String, urlType: String, position: Long?) {
        this.videoItem = videoItem
        this.videoGroup = videoGroup
        playerContainer.prepare(mediaSourceGenerator.generate(url, urlType))
    }

    abstract fun play()

    abstract fun pause()

    fun onPlayerEvent(eventType: EventType? = null): Observable<PlayerEvent> = playerContainer.onPlayerEvent(eventType)

    open fun handleError(t: Throwable) {

        // A throwable that is not a LoadUrlException yields a null type and falls to the empty
        // branch, so nothing is reported.
        when( (t as? LoadUrlException)?.exceptionType ) {
            ExceptionType.PRIVATE -> AnalyticsHelper.failedPlayback(videoItem, videoGroup, FailedReason.PRIVATE)
            ExceptionType.GEOBLOCKED -> AnalyticsHelper.failedPlayback(videoItem, videoGroup, FailedReason.GEOBLOCKING)
            ExceptionType.UNPLAYABLE -> AnalyticsHelper.failedPlayback(videoItem, videoGroup, FailedReason.UNPLAYBLE)
            ExceptionType.YOUTUBE -> DPLog.d("Ignored failed playback \"${ExceptionType.YOUTUBE}\" - should be handled in subClasses")
            else -> {}
        }
    }

    protected fun saveProgress(positionInSec: Long) {
        videoItem?.let { video ->
            mHistoryRepository.saveProgress(video, positionInSec)
        }
    }

    abstract fun goToNextVideo()

    protected open fun onPlaybackPrepared() {
        videoItem?.let { video ->
            val playerConnector: IAdsPlayerConnector = connector.playerConnector
            video.duration = playerConnector.getDuration()
            AnalyticsHelper.videoPlayingInitiated(videoGroup, video)
            val adsManager = mAdsManager
            // Playback starts here unless the ads manager takes over for an IMA group
            (videoGroup as? ImaVideoGroup)?.let { imaVideoGroup ->
                val adsContainer: ViewGroup = connector.adsContainer
                        ?: return play()
                // A true result means the ads manager owns the start, and play then comes from
                // CONTENT_RESUME_REQUESTED.
                if (adsManager.onVideoPrepared(video, imaVideoGroup, playerConnector, adsContainer)) return
            }
            play()
        }
    }

    protected fun onPlaybackProgress(currentPositionInMs: Long) {
        // Progress means the video is no longer finished, so later ad resumes may play it again.
        isCompleted = false
        AnalyticsHelper.videoPlayingInProgress(currentPositionInMs, connector.playerConnector.getDuration())
    }

    protected fun onPlaybackCompleted() {
        isCompleted = true
        AnalyticsHelper.videoPlayingCompleted(connector.playerConnector.currentPosition, connector.playerConnector.getDuration())
        // Duration is in milliseconds and is truncated to seconds, so 125900 is saved as 125.
        videoItem?.let { video ->  saveProgress(video.duration/1000) }
        // A false result defers advancing until the ads manager emits CONTENT_AND_ADS_COMPLETED.
        if (mAdsManager.onVideoCompleted()) {
            goToNextVideo()
        }
    }

    fun setPlaybackManagerCallback(callback: T) {
        mPlaybackManagerCallback = callback
    }

    override fun forcePause() {
        pause()
        // A finished video has already saved its full duration, so a partial position must not
        // overwrite it.
        if(!isCompleted){
            saveProgress(connector.playerConnector.currentPosition/1000)
        }
    }

    override fun clear(){
        mPlaybackManagerCallback = null
        // Disposes every subscription from onInitialized and any pending prepare, while the
        // container itself stays usable.
        compositeDisposable.clear()
        AnalyticsHelper.clear(true)
    }

    override fun release(){
        DPLog.d("CommonPlaybackManager", "Released")
        // Only the player is released; the subscriptions stay until clear.
        playerContainer.release()
    }
}
