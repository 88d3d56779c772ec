/*
 * Adapts a Media3 Player to VideoPlayer. Player events become shared Rx streams for state, content
 * type, media item, captions and quality, and positions are polled on a timer. Commands go to the
 * Player, and track choices go to the optional PowrTrackSelector. bindPlayerView remembers the
 * view so release can detach the player from it.
 */
package tv.powr.videoplayer.impl.videoPlayer

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import com.gojuno.koptional.Optional
import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.closedCaption.ClosedCaption
import tv.powr.videoplayer.ext.closedCaptionChanges
import tv.powr.videoplayer.ext.mediaItemChanges
import tv.powr.videoplayer.ext.qualityChanges
import tv.powr.videoplayer.ext.stateChanges
import tv.powr.videoplayer.impl.videoPlayer.trackselector.PowrTrackSelector
import tv.powr.videoplayer.quality.Quality

/**
 * positionInterval and positionTimeUnit set how often both progress streams sample the player, by
 * default every 1000 ms.
 */
internal class PlainVideoPlayer(
    private val player: Player,
    private val trackSelector: PowrTrackSelector?,
    positionInterval: Long = 1000,
    positionTimeUnit: TimeUnit = TimeUnit.MILLISECONDS
) : VideoPlayer {

    /**
     * This is kept only so release can detach the player from the bound view.
     */
    private var playerView: PlayerView? = null

    override val state: Observable<VideoPlayer.State> =
        player.stateChanges()
            .scan { oldStatus: VideoPlayer.State, newStatus: VideoPlayer.State ->
                when {
                    // An Ended that arrives while the last output was Idle is reported as Idle.
                    // Because scan compares against its own output, Idle, Ended, Ended, Buffering
                    // becomes Idle, Idle, Idle, Buffering. distinctUntilChanged then reduces that
                    // to Idle, Buffering.
                    oldStatus == VideoPlayer.State.Idle && newStatus == VideoPlayer.State.Ended -> VideoPlayer.State.Idle
                    else -> newStatus
                }
            }
            .distinctUntilChanged()
            .replay(1).refCount()


    /**
     * onEvents fires for every batch of player events, so the same value repeats often. startWith
     * gives a new subscriber the current type right away, and distinctUntilChanged passes on only
     * real switches between Ad and Media.
     */
    override val content: Observable<VideoPlayer.Content> =
        Observable.create<VideoPlayer.Content> { emitter ->
            // Re-evaluates whether an ad or the media is playing on every player event
            val listener = object : Player.Listener {
                override fun onEvents(player: Player, events: Player.Events) {
                    emitter.onNext(resolveContentType())
                }
            }
            player.addListener(listener)
            // The listener is removed once refCount sees the last subscriber dispose.
            emitter.setCancellable { player.removeListener(listener) }
        }.startWith(Observable.fromCallable { resolveContentType() })
            .distinctUntilChanged()
            .replay(1).refCount()


    /**
     * The timer runs on the player's application looper, because Media3 players must be accessed
     * on that thread. The first tick comes one interval after subscribing, not at once. share()
     * lets all subscribers use one timer. contentPosition and contentDuration track the main
     * content even while an ad plays.
     */
    override val contentProgress: Observable<VideoPlayer.Progress> =
        Observable.interval(
            positionInterval,
            positionTimeUnit,
            AndroidSchedulers.from(player.applicationLooper)
        ).map { VideoPlayer.Progress(player.contentPosition, player.contentDuration) }
            .share()

    /**
     * This uses currentPosition and duration, which follow whatever item is playing, including an
     * ad.
     */
    override val currentProgress: Observable<VideoPlayer.Progress> =
        Observable.interval(
            positionInterval,
            positionTimeUnit,
            AndroidSchedulers.from(player.applicationLooper)
        ).map { VideoPlayer.Progress(player.currentPosition, player.duration) }
            .share()


    override val currentMediaItem: Observable<Optional<MediaItem>> =
        player.mediaItemChanges().replay(1).refCount()

    override val closedCaptions: Observable<List<ClosedCaption>> =
        player.closedCaptionChanges().replay(1).refCount()

    override val quality: Observable<List<Quality>> =
        player.qualityChanges()
            .replay(1).refCount()

    override fun bindPlayerView(playerView: PlayerView) {
        this.playerView = playerView
        playerView.setPlayer(player)
    }

    /**
     * prepare() starts loading the item but does not start playback; play() does that.
     */
    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) {
        player.setMediaItem(mediaItem, startPositionMs)
        player.prepare()
    }

    override fun setRepeatMode(repeatMode: VideoPlayer.RepeatMode) =
        player.setRepeatMode(repeatMode.repeatMode)

    override fun seekTo(positionMs: Long) = player.seekTo(positionMs)

    /**
     * Without a track selector, this and the three caption and quality calls below do nothing and
     * return Unit.
     */
    override fun selectQuality(quality: Quality) =
        trackSelector?.selectQuality(quality) ?: Unit


    override fun clearQualitySelection() =
        trackSelector?.clearQualitySelection() ?: Unit


    override fun selectClosedCaption(closedCaption: ClosedCaption) =
        trackSelector?.selectClosedCaption(closedCaption) ?: Unit


    override fun clearClosedCaptionSelection() =
        trackSelector?.clearClosedCaptionSelection() ?: Unit


    override fun play() {
        player.play()
    }

    override fun pause() {
        player.pause()
    }

    /**
     * Playback is stopped before the items are removed. The player is not released, so it can take
     * a new item afterwards.
     */
    override fun clear() {
        player.stop()
        player.clearMediaItems()
    }

    /**
     * The player is released first, then the view is detached and the reference dropped so the
     * view is not held.
     */
    override fun release() {
        player.release()
        playerView?.player = null
        this.playerView = null
    }

    /**
     * The result is Ad while the player reports isPlayingAd and Media otherwise. It is read both
     * at subscription and on each event.
     */
    internal fun resolveContentType() =
        when {
            player.isPlayingAd -> VideoPlayer.Content.Ad
            else -> VideoPlayer.Content.Media
        }
}
