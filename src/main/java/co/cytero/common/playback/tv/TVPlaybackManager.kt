/*
 * Connects an ExoPlayer to a Leanback transport glue for TV playback and feeds the glue's events
 * back into the shared playback manager. Construction builds the adapter and glue through
 * initWithPlayer, then the connector, the play-state callback and the progress listener, and only
 * then calls onInitialized. Play or pause changes go to analytics and to a subject that callers
 * watch through onPlayingStateChanged. After initPlayer, a seek provider is installed once the
 * glue is prepared, and any saved history progress is then applied. Load errors show a toast and
 * skip ahead through the callback, while YouTube items are handed to the callback.
 */
package co.cytero.common.playback.tv

import android.widget.Toast
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.PlaybackGlue
import androidx.leanback.media.PlaybackTransportControlGlue
import co.cytero.common.data.ExceptionType
import co.cytero.common.data.LoadUrlException
import co.cytero.common.playback.ClosedCaptionsHelper
import co.cytero.common.playback.CommonPlaybackManager
import co.cytero.common.playback.PlaybackConnector
import co.cytero.common.playback.UiConnector
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.tvapp.PlaybackSeekDataProvider
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment
import co.cytero.tvapp.ui.VideoPlayerGlue
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.ui.SubtitleView
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class TVPlaybackManager(
    videoConsumptionExampleFragment: VideoConsumptionExampleFragment,
    private val isLiveChannel: Boolean
) : CommonPlaybackManager<TVPlaybackManagerCallback>(), ClosedCaptionsHelper {

    //connectors
    private val playbackConnector: TvPlaybackConnector
    override val connector: PlaybackConnector
        get() = playbackConnector

    val uiConnector = UiConnector(this)

    private lateinit var playerAdapter: LeanbackPlayerAdapter

    private lateinit var mediaPlayerGlue: VideoPlayerGlue

    /**
     * Starts at false, so a subscriber that arrives before any glue event sees the player as not
     * playing.
     */
    private val playingStateSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    var videoPlayerCallback: PlaybackGlue.PlayerCallback = object : PlaybackGlue.PlayerCallback() {
        override fun onPlayCompleted(glue: PlaybackGlue) {
            super.onPlayCompleted(glue)
            onPlaybackCompleted()
        }

        override fun onPlayStateChanged(glue: PlaybackGlue?) {
            super.onPlayStateChanged(glue)
            // A null glue counts as paused, which also sends the paused analytics event.
            if (glue != null && glue.isPlaying()) {
                playingStateSubject.onNext(true)
                AnalyticsHelper.videoPlayingResumed()
            } else {
                playingStateSubject.onNext(false)
                AnalyticsHelper.videoPlayingPaused()
            }
        }
    }

    init {
        //Builds the player adapter and glue for the given player
        initWithPlayer { player: SimpleExoPlayer ->
            playerAdapter =
                LeanbackPlayerAdapter(videoConsumptionExampleFragment.requireContext(), player, 16)
            mediaPlayerGlue = VideoPlayerGlue(
                videoConsumptionExampleFragment,
                playerAdapter,
                isLiveChannel
            )
            mediaPlayerGlue.setHost(VideoSupportFragmentGlueHost(videoConsumptionExampleFragment))
        }
        // This relies on initWithPlayer having run the lambda already; if it had not, reading the
        // lateinit mediaPlayerGlue here would throw UninitializedPropertyAccessException.
        playbackConnector = TvPlaybackConnector(videoConsumptionExampleFragment, mediaPlayerGlue)
        // The same callback instance is removed again in clear.
        mediaPlayerGlue.addPlayerCallback(videoPlayerCallback)
        mediaPlayerGlue.setOnProgressChangedListener(object : VideoPlayerGlue.OnProgressChangedListener {
            override fun onProgressChanged(currentPositionInMs: Long) {
                onPlaybackProgress(currentPositionInMs)
            }
        })
        onInitialized()
    }

    fun initSubtitleView(subtitleView: SubtitleView) {
        playerContainer.initSubtitleView(subtitleView)
    }

    val isPlaying: Boolean
        get() = mediaPlayerGlue.isPlaying

    fun onPlayingStateChanged(): Observable<Boolean> {
       // Repeated values are dropped, so two pause events in a row reach subscribers only once.
       return playingStateSubject.distinctUntilChanged()
   }

    override fun onPlayerError() {
        super.onPlayerError()
        Toast.makeText(
            CyteroApplication.getInstance(),
            R.string.playback_failed_unplayble,
            Toast.LENGTH_SHORT
        ).show()
        goToNextVideo()
    }

    override fun initPlayer(
        videoItem: VideoItem,
        videoGroup: VideoGroup,
        sourcePath: String,
        urlType: String,
        position: Long?
    ) {
        super.initPlayer(videoItem, videoGroup, sourcePath, urlType, position)
        mediaPlayerGlue.title = videoItem.title
        mediaPlayerGlue.subtitle = videoItem.description
        // With a null position the glue stays where it is; onSeekProviderSet may still seek
        // afterwards to the saved progress, and that later seek wins.
        position?.let {
            mediaPlayerGlue.seekTo(it)
        }
        initSeekProvider(mediaPlayerGlue)

    }

    override fun play() {
        mediaPlayerGlue.play()
    }

    override fun pause() {
        // Pausing is skipped unless the glue reports that it is playing.
        if (mediaPlayerGlue.isPlaying) {
            mediaPlayerGlue.pause()
        }
    }

    val currentPosition: Long
        get() = playerContainer.getCurrentPosition()

    private fun initSeekProvider(glue: PlaybackTransportControlGlue<*>) {
        // The duration is only meaningful once the glue is prepared, so otherwise the setup waits
        // for the prepared-state callback.
        if (glue.isPrepared) {
            glue.seekProvider =
                PlaybackSeekDataProvider(glue.duration, glue.duration / 100)
            onSeekProviderSet()
        } else {
            glue.addPlayerCallback(object : PlaybackGlue.PlayerCallback() {
                override fun onPreparedStateChanged(glue: PlaybackGlue) {
                    if (glue.isPrepared) {
                        // The callback removes itself, so the provider is built only on the first
                        // prepared transition.
                        glue.removePlayerCallback(this)
                        val transportGlue: PlaybackTransportControlGlue<*> =
                            glue as PlaybackTransportControlGlue<*>
                        transportGlue.seekProvider =
                            PlaybackSeekDataProvider(transportGlue.duration, transportGlue.duration / 100)
                        onSeekProviderSet()
                    }
                }
            })
        }
    }

    private fun onSeekProviderSet() {
        // Without a current video item, or without stored progress, no seek happens.
        val progressState = videoItem?.let { mHistoryRepository.getProgressState(it) }
        progressState?.run {
            // Stored progress is in seconds and the glue seeks in milliseconds; for example, 90
            // becomes 90000.
            mediaPlayerGlue.seekTo(progressInSec * 1000)
        }
    }

    override fun clear() {
        super.clear()
        mediaPlayerGlue.removePlayerCallback(videoPlayerCallback)
    }

    override fun handleError(t: Throwable) {
        super.handleError(t)
        // t is expected to be a LoadUrlException; any other throwable makes this cast throw
        // ClassCastException.
        val exceptionType = (t as LoadUrlException).exceptionType
        when (exceptionType) {
            ExceptionType.PRIVATE, ExceptionType.GEOBLOCKED, ExceptionType.UNPLAYABLE -> {
                Toast.makeText(CyteroApplication.getInstance(), t.message, Toast.LENGTH_SHORT)
                    .show()
                goToNextVideo()
            }
            // YouTube items are handed to the callback; every other exception type falls to the
            // empty branch and is ignored here.
            ExceptionType.YOUTUBE -> mPlaybackManagerCallback?.handleYoutubeVideo(videoItem, videoGroup)
            else -> {
            }
        }
    }

    override fun goToNextVideo() {
        // When no callback is set, nothing advances.
        mPlaybackManagerCallback?.goToNextVideo()
    }

    override fun onSubtitlesChanged(): Observable<List<HlsMultivariantPlaylist.Rendition>> {
        return playerContainer.onSubtitlesChanged()

    }

    override fun refreshSubtitles() {
        playerContainer.refreshSubtitles()
    }

    fun setClosedCaptionsVisibility(visible: Boolean) {
        mediaPlayerGlue.setClosedCaptionsVisibility(visible)

    }
}
