/*
 * Wraps a VideoPlayer that may be set, swapped or cleared at any time, and exposes it as one
 * stable VideoPlayer. Calls from callers are stored in subjects and replayed to whichever player
 * is current: the latest media item and bound view from BehaviorSubjects, and the most recent
 * command through combineLatest. Observable outputs switch to the current player's streams. A
 * saved content progress lets a replacement player resume the same item where the previous one
 * left off. Disposing the shared CompositeDisposable, which Command.Release does, stops every
 * pipeline and releases the current player.
 */
package tv.powr.videoplayer.impl.videoPlayer

import androidx.media3.common.MediaItem
import androidx.media3.ui.PlayerView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional
import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.closedCaption.ClosedCaption
import tv.powr.videoplayer.quality.Quality

internal open class AsyncVideoPlayer(
    private val disposable: CompositeDisposable = CompositeDisposable(),
) : VideoPlayer {

    /**
     * Starts as None so every combineLatest built on asyncPlayer has a player value at once and
     * can forward commands and media items as soon as they arrive.
     */
    private val asyncPlayerSubject = BehaviorSubject.createDefault<Optional<VideoPlayer>>(None)
    protected val asyncPlayer: Observable<Optional<VideoPlayer>> = asyncPlayerSubject

    private val mediaItemSubject = BehaviorSubject.create<Pair<MediaItem, Long>>()
    /**
     * PublishSubject keeps nothing, but combineLatest in handlePlayerCommands holds the last
     * command. Setting a new player re-sends that command to it, while commands sent with no
     * player are dropped.
     */
    private val commandSubject = PublishSubject.create<Command>()

    /**
     * Has no default, and mapPlayer filters out None, so nothing is bound until a view is given.
     * The None pushed during teardown is filtered too.
     */
    private val playerViewSubject = BehaviorSubject.create<Optional<PlayerView>>()

    override val state = asyncPlayer.switchMapSome { it.state }
    override val content = asyncPlayer.switchMapSome { it.content }
    /**
     * share() lets saveProgress and outside subscribers use one upstream subscription to the
     * current player's progress.
     */
    override val contentProgress = asyncPlayer.switchMapSome { it.contentProgress }
        .share()
    override val currentProgress = asyncPlayer.switchMapSome { it.currentProgress }
        .share()
    override val closedCaptions = asyncPlayer.switchMapSome { it.closedCaptions }
    override val quality = asyncPlayer.switchMapSome { it.quality }
    override val currentMediaItem = asyncPlayer.switchMapSome { it.currentMediaItem }

    /**
     * Holds the last content progress of the current item. A value other than Progress.empty()
     * takes precedence over the position passed to setMediaItem.
     */
    private val savedProgress = BehaviorSubject.createDefault(VideoPlayer.Progress.empty())

    init {
        disposable.add(
            Disposables.fromAction {
                playerViewSubject.onNext(None)
                // Only the player current at disposal is released.
                asyncPlayerSubject.value.toNullable()?.release()
                asyncPlayerSubject.onNext(None)
            },
        )
        disposable.addAll(
            selectMediaItem(),
            mapPlayer(),
            handlePlayerCommands(),
            saveProgress(),
        )
    }

    fun setPlayer(videoPlayer: VideoPlayer?) {
        asyncPlayerSubject.onNext(videoPlayer.toOptional())
    }

    override fun bindPlayerView(playerView: PlayerView) {
        playerViewSubject.onNext(Some(playerView))
    }

    override fun setMediaItem(mediaItem: MediaItem, position: Long) {
        // Must run before the media item is pushed. selectMediaItem reads savedProgress with
        // take(1), so resetting it afterwards would start the new item at the old item's progress.
        savedProgress.onNext(VideoPlayer.Progress.empty())
        mediaItemSubject.onNext(Pair(mediaItem, position))
    }

    override fun setRepeatMode(repeatMode: RepeatMode) {
        commandSubject.onNext(Command.RepeatMode(repeatMode))
    }

    override fun seekTo(position: Long) {
        commandSubject.onNext(Command.SeekTo(position))
    }

    override fun play() {
        commandSubject.onNext(Command.Play)
    }

    override fun pause() {
        commandSubject.onNext(Command.Pause)
    }

    override fun clear() {
        commandSubject.onNext(Command.Clear)
    }

    override fun release() {
        commandSubject.onNext(Command.Release)
    }

    override fun selectQuality(quality: Quality) {
        commandSubject.onNext(Command.SelectQuality(quality))
    }

    override fun clearQualitySelection() {
        commandSubject.onNext(Command.ClearQualitySelection)
    }

    override fun selectClosedCaption(closedCaption: ClosedCaption) {
        commandSubject.onNext(Command.SelectClosedCaptions(closedCaption))
    }

    override fun clearClosedCaptionSelection() {
        commandSubject.onNext(Command.ClearClosedCaptionSelection)
    }

    private fun mapPlayer(): Disposable {
        return Observable.combineLatest(asyncPlayer, playerViewSubject.filterSome()) { a, b -> a to b }
            .subscribe {
                val (optionalVideoPlayer, playerView) = it
                when (optionalVideoPlayer) {
                    // With no player, the view is detached so it stops showing the released or
                    // removed player.
                    None -> playerView.player = null
                    is Some -> optionalVideoPlayer.value.bindPlayerView(playerView)
                }
            }
    }

    /**
     * Re-runs whenever the player or the media item changes. For example, after setMediaItem(item,
     * 5000) the content plays to 42000, then setPlayer(other) makes other.setMediaItem(item,
     * 42000) run. A fresh setMediaItem or an ended item gives the initial position instead.
     */
    private fun selectMediaItem(): Disposable {
        return Observable.combineLatest(asyncPlayer, mediaItemSubject) { a, b -> a to b }
            .switchMap { (videoPlayer, mediaItem) ->
                savedProgress.take(1)
                    .map { progress ->
                        Triple(videoPlayer, mediaItem, progress)
                    }
            }
            .subscribe {
                val (optionalPlayer, mediaItemWithPosition, progress) = it
                // Without a player the item stays in mediaItemSubject and is applied once a player
                // is set.
                val player = optionalPlayer.toNullable() ?: return@subscribe
                val (mediaItem, initPosition) = mediaItemWithPosition

                player.setMediaItem(
                    mediaItem,
                    if (progress != VideoPlayer.Progress.empty()) progress.progress else initPosition,
                )
            }
    }

    private fun handlePlayerCommands(): Disposable {
        return Observable.combineLatest(asyncPlayer, commandSubject) { a, b -> a to b }.subscribe {
            val (optionalPlayer, command) = it
            val player = optionalPlayer.toNullable() ?: return@subscribe

            when (command) {
                is Command.RepeatMode -> {
                    player.setRepeatMode(command.repeatMode)
                }

                Command.Pause -> {
                    player.pause()
                }

                Command.Play -> {
                    player.play()
                }

                is Command.SeekTo -> {
                    player.seekTo(command.position)
                }

                Command.Clear -> {
                    player.clear()
                }

                Command.Release -> {
                    // Disposing stops all subscriptions here and runs the teardown action from
                    // init, which releases the player.
                    disposable.dispose()
                }

                is Command.SelectQuality -> player.selectQuality(command.quality)
                Command.ClearQualitySelection -> player.clearQualitySelection()

                is Command.SelectClosedCaptions -> player.selectClosedCaption(command.closedCaption)
                Command.ClearClosedCaptionSelection -> player.clearClosedCaptionSelection()
            }
        }
    }

    /**
     * Idle emits nothing, so the last saved progress survives an idle player. Ended and Error
     * reset it, so the next player starts from the item's initial position. Any other state
     * follows contentProgress until the state changes.
     */
    private fun saveProgress(): Disposable {
        return state.switchMap { state ->
            when (state) {
                is VideoPlayer.State.Idle -> Observable.empty()
                is VideoPlayer.State.Ended -> Observable.just(VideoPlayer.Progress.empty())
                is VideoPlayer.State.Error -> Observable.just(VideoPlayer.Progress.empty())
                else -> contentProgress
            }
        }.subscribe {
            savedProgress.onNext(it)
        }
    }

    /**
     * switchMap disposes the previous player's stream on each change. None gives an empty inner
     * stream, so outputs go silent rather than completing.
     */
    private fun <R> Observable<Optional<VideoPlayer>>.switchMapSome(
        function: (VideoPlayer) -> Observable<R>,
    ): Observable<R> {
        return this.switchMap { videoPlayer ->
            when (videoPlayer) {
                None -> Observable.empty()
                is Some -> function(videoPlayer.value)
            }
        }
    }

    /**
     * Sealed so the when in handlePlayerCommands must cover every command.
     */
    private sealed class Command {
        object Play : Command()
        object Pause : Command()
        object Clear : Command()
        object Release : Command()
        data class SeekTo(val position: Long) : Command()
        data class RepeatMode(val repeatMode: VideoPlayer.RepeatMode) : Command()
        data class SelectClosedCaptions(val closedCaption: ClosedCaption) : Command()
        object ClearClosedCaptionSelection : Command()
        data class SelectQuality(val quality: Quality) : Command()
        object ClearQualitySelection : Command()
    }
}
