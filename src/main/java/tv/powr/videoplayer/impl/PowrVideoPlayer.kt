/*
 * Presents one VideoPlayer facade over a CompositeVideoPlayer and forwards all of its state and
 * progress streams unchanged. A subscription started at construction watches the player type
 * together with foreground visibility. While the local player is in front and background playback
 * is enabled, it holds a MediaControllerVideoPlayer bound to the session service; otherwise it
 * releases that controller. Playback commands go to the controller when one exists and to the
 * composite player otherwise, while media loading and view binding always go to the composite
 * player.
 */
package tv.powr.videoplayer.impl

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context

import androidx.media3.common.MediaItem
import androidx.media3.session.SessionToken
import androidx.media3.ui.PlayerView

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

import com.gojuno.koptional.Optional
import tv.powr.videoplayer.SwitchVideoPlayer
import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.closedCaption.ClosedCaption
import tv.powr.videoplayer.impl.cast.factory.CastContextProvider
import tv.powr.videoplayer.impl.cast.factory.CastVideoPlayerFactory
import tv.powr.videoplayer.impl.local.factory.VideoPlayerFactory
import tv.powr.videoplayer.impl.local.service.PowrMediaSessionService
import tv.powr.videoplayer.impl.videoPlayer.trackselector.PowrTrackSelector
import tv.powr.videoplayer.quality.Quality

internal class PowrVideoPlayer(
  private val context: Context,
  private val castContextProvider: CastContextProvider,
  private val isBackgroundEnabled: Boolean,
  private val videoPlayerFactory: VideoPlayerFactory,
  private val castVideoPlayerFactory: CastVideoPlayerFactory,
  private val trackSelector: PowrTrackSelector,
  private val sessionActivity: PendingIntent?,
  private val compositeVideoPlayer: CompositeVideoPlayer = CompositeVideoPlayer(
    context = context,
    castContextProvider = castContextProvider,
    isBackgroundEnabled = isBackgroundEnabled,
    videoPlayerFactory = videoPlayerFactory,
    castVideoPlayerFactory = castVideoPlayerFactory,
    sessionActivity = sessionActivity
  ),
): SwitchVideoPlayer {

  /**
   * Non-null only while the combined stream last emitted Local, visible and background-enabled;
   * only the init subscription creates and releases it.
   */
  private var mediaControllerVideoPlayer: VideoPlayer? = null
  private val disposable = CompositeDisposable()
  /**
   * It has no initial value, so combineLatest emits nothing, and no controller exists, until
   * moveToBackground or moveFromBackground is first called.
   */
  private val visibilitySubject = BehaviorSubject.create<Boolean>()

  override val playerType: Observable<PlayerType> = compositeVideoPlayer.playerType

  init {
    // While the local player is visible and background playback is enabled,
    // commands are routed through a media controller connected to the session service.
    disposable.add(
      Observable.combineLatest(
        playerType,
        visibilitySubject,
        BiFunction<PlayerType, Boolean, Pair<PlayerType, Boolean>>(::Pair)
      ).subscribe { (playerType, isVisible) ->
        when {
          playerType is PlayerType.Local && isVisible && isBackgroundEnabled -> {
            // A repeated emission that matches this case, such as a second visible=true, keeps the
            // existing controller instead of building another one over the same session.
            if (mediaControllerVideoPlayer != null) return@subscribe

            // The token names PowrMediaSessionService, so the controller connects to the session
            // that service exposes; the composite player's mediaSession is passed along as well.
            val sessionToken = SessionToken(context, ComponentName(context, PowrMediaSessionService::class.java))
            mediaControllerVideoPlayer = MediaControllerVideoPlayer(context, trackSelector, sessionToken, compositeVideoPlayer.mediaSession)
          }

          else -> {
            // Covers a switch to a non-local player type and a move to background; the controller
            // is released before the reference is cleared.
            mediaControllerVideoPlayer?.release()
            mediaControllerVideoPlayer = null
          }
        }
      }
    )
  }

  override val state: Observable<State> = compositeVideoPlayer.state
  override val content: Observable<Content> = compositeVideoPlayer.content

  override val contentProgress: Observable<Progress> = compositeVideoPlayer.contentProgress
  override val currentProgress: Observable<Progress> = compositeVideoPlayer.currentProgress
  override val currentMediaItem: Observable<Optional<MediaItem>> = compositeVideoPlayer.currentMediaItem

  override val closedCaptions: Observable<List<ClosedCaption>> = compositeVideoPlayer.closedCaptions
  override val quality: Observable<List<Quality>> = compositeVideoPlayer.quality

  override fun moveToBackground() {
    compositeVideoPlayer.moveToBackground()
    // The composite is moved first, then false is published, which releases any media controller
    // so later commands fall back to the composite player.
    visibilitySubject.onNext(false)
  }

  override fun moveFromBackground() {
    compositeVideoPlayer.moveFromBackground()
    // Publishing true after the composite returns to foreground recreates the controller if the
    // type is Local and background playback is enabled.
    visibilitySubject.onNext(true)
  }

  override fun bindPlayerView(playerView: PlayerView) {
    compositeVideoPlayer.bindPlayerView(playerView)
  }

  override fun setMediaItem(mediaItem: MediaItem, position: Long) {
    compositeVideoPlayer.setMediaItem(mediaItem, position)
  }

  override fun setRepeatMode(repeatMode: RepeatMode) {
    (mediaControllerVideoPlayer ?: compositeVideoPlayer).setRepeatMode(repeatMode)
  }

  override fun seekTo(position: Long) {
    (mediaControllerVideoPlayer ?: compositeVideoPlayer).seekTo(position)
  }

  override fun play() {
    compositeVideoPlayer.play()
    (mediaControllerVideoPlayer ?: compositeVideoPlayer).play()
  }

  override fun pause() {
    (mediaControllerVideoPlayer ?: compositeVideoPlayer).pause()
  }

  override fun clear() {
    (mediaControllerVideoPlayer ?: compositeVideoPlayer).clear()
  }

  override fun release() {
    // Disposing first stops the subscription, so no controller can be created after the players
    // below are released.
    disposable.dispose()

    compositeVideoPlayer.release()
    mediaControllerVideoPlayer?.release()
  }

  override fun selectClosedCaption(closedCaption: ClosedCaption) {
    (mediaControllerVideoPlayer ?: compositeVideoPlayer).selectClosedCaption(closedCaption)
  }

  override fun clearClosedCaptionSelection() {
    (mediaControllerVideoPlayer ?: compositeVideoPlayer).clearClosedCaptionSelection()
  }

  override fun selectQuality(quality: Quality) {
    (mediaControllerVideoPlayer ?: compositeVideoPlayer).selectQuality(quality)
  }

  override fun clearQualitySelection() {
    (mediaControllerVideoPlayer ?: compositeVideoPlayer).clearQualitySelection()
  }

  private fun runWithPlayer(command: (VideoPlayer) -> Unit){
    command.invoke(mediaControllerVideoPlayer ?: compositeVideoPlayer)
  }

}
