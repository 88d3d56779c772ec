/*
 * Passes streams and most commands to the delegate and ties the PowrImaAdsLoader's lifetime to the
 * delegate's. The loader is cleared before a new media item is handed on and whenever the player
 * is cleared. It is released together with the delegate.
 */
package tv.powr.videoplayer.impl.videoPlayer

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

import io.reactivex.Observable

import com.gojuno.koptional.Optional
import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.closedCaption.ClosedCaption
import tv.powr.videoplayer.impl.ad.PowrImaAdsLoader
import tv.powr.videoplayer.quality.Quality

internal class ImaVideoPlayer(
    private val delegate: VideoPlayer,
    private val player: Player,
    private val adsLoader: PowrImaAdsLoader
) : VideoPlayer {
    override val state: Observable<VideoPlayer.State> get() = delegate.state
    override val content: Observable<VideoPlayer.Content> get() = delegate.content
    override val currentMediaItem: Observable<Optional<MediaItem>> get() = delegate.currentMediaItem
    override val closedCaptions: Observable<List<ClosedCaption>> get() = delegate.closedCaptions
    override val quality: Observable<List<Quality>> get() = delegate.quality
    override val contentProgress: Observable<VideoPlayer.Progress> get() = delegate.contentProgress
    override val currentProgress: Observable<VideoPlayer.Progress> get() = delegate.currentProgress

    override fun bindPlayerView(playerView: PlayerView) = delegate.bindPlayerView(playerView)

    /**
     * The loader is cleared before the delegate gets the new item, so the delegate prepares it
     * with a loader that has just been reset.
     */
    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) {
        refreshAdsLoader()
        delegate.setMediaItem(mediaItem, startPositionMs)
    }

    override fun setRepeatMode(repeatMode: VideoPlayer.RepeatMode) =
        delegate.setRepeatMode(repeatMode)

    override fun seekTo(positionMs: Long) = delegate.seekTo(positionMs)
    override fun selectQuality(quality: Quality) = delegate.selectQuality(quality)
    override fun clearQualitySelection() = delegate.clearQualitySelection()
    override fun selectClosedCaption(closedCaption: ClosedCaption) =
        delegate.selectClosedCaption(closedCaption)

    override fun clearClosedCaptionSelection() = delegate.clearClosedCaptionSelection()
    override fun play() = delegate.play()
    override fun pause() = delegate.pause()

    /**
     * This is the single place where the loader is reset, shared by setMediaItem and clear.
     */
    private fun refreshAdsLoader() =
        this.adsLoader.clear()

    /**
     * The loader is reset first, then the delegate stops and drops its items.
     */
    override fun clear() {
        refreshAdsLoader()
        delegate.clear()
    }

    /**
     * Release follows the same order as setMediaItem and clear: the loader goes first, then the
     * delegate.
     */
    override fun release() {
        this.adsLoader.release()
        delegate.release()
    }
}
