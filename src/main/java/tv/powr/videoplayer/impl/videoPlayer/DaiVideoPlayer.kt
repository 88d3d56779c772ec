/*
 * Passes every stream and command straight to the delegate. Its only addition is that release also
 * releases the server-side ad insertion AdsLoader.
 */
package tv.powr.videoplayer.impl.videoPlayer

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ima.ImaServerSideAdInsertionMediaSource
import androidx.media3.ui.PlayerView

import io.reactivex.Observable

import com.gojuno.koptional.Optional
import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.closedCaption.ClosedCaption
import tv.powr.videoplayer.quality.Quality

internal class DaiVideoPlayer(
    private val delegate: VideoPlayer,
    private val adsLoader: ImaServerSideAdInsertionMediaSource.AdsLoader
) : VideoPlayer {
    /**
     * Each getter reads the delegate's stream on every access and adds no sharing or filtering of
     * its own.
     */
    override val state: Observable<VideoPlayer.State> get() = delegate.state
    override val content: Observable<VideoPlayer.Content> get() = delegate.content
    override val currentMediaItem: Observable<Optional<MediaItem>> get() = delegate.currentMediaItem
    override val closedCaptions: Observable<List<ClosedCaption>> get() = delegate.closedCaptions
    override val quality: Observable<List<Quality>> get() = delegate.quality
    override val contentProgress: Observable<VideoPlayer.Progress> get() = delegate.contentProgress
    override val currentProgress: Observable<VideoPlayer.Progress> get() = delegate.currentProgress

    override fun bindPlayerView(playerView: PlayerView) = delegate.bindPlayerView(playerView)
    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) =
        delegate.setMediaItem(mediaItem, startPositionMs)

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
    override fun clear() = delegate.clear()

    /**
     * The ads loader is released before the delegate, and both are released on every call. Nothing
     * here guards against a second release.
     */
    override fun release() {
        this.adsLoader.release()
        delegate.release()
    }
}
