/*
 * Wraps another VideoPlayer for a Cast session. Playback commands, content, media item and quality
 * streams pass straight to the delegate. The state stream is rewritten so the end of remote
 * playback is reported, progress samples with negative values are dropped, and closed captions
 * come from the CastContext. Caption selection goes to the current session's RemoteMediaClient,
 * while quality selection does nothing.
 */
package tv.powr.videoplayer.impl.videoPlayer

import androidx.media3.common.MediaItem
import androidx.media3.ui.PlayerView

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient

import io.reactivex.Observable

import com.gojuno.koptional.Optional
import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.closedCaption.ClosedCaption
import tv.powr.videoplayer.ext.closedCaptions
import tv.powr.videoplayer.ext.isEnded
import tv.powr.videoplayer.quality.Quality

internal class CastVideoPlayer(
    private val delegate: VideoPlayer,
    private val castContext: CastContext
) : VideoPlayer {

    /**
     * An Idle from the delegate becomes Ended only while castContext.isEnded() is true and the
     * last emitted value is not already Ended. For example, Playing, Idle, Idle comes out as
     * Playing, Ended, Idle. The first value passes unchanged. replay(1).refCount() shares one
     * upstream subscription and hands the latest state to late subscribers.
     */
    override val state: Observable<VideoPlayer.State> = delegate.state
        .scan { previous, current ->
            if (current == VideoPlayer.State.Idle && castContext.isEnded() && previous !is VideoPlayer.State.Ended)
                VideoPlayer.State.Ended
            else current
        }.replay(1).refCount()

    override val content: Observable<VideoPlayer.Content> get() = delegate.content
    override val currentMediaItem: Observable<Optional<MediaItem>> get() = delegate.currentMediaItem
    override val closedCaptions: Observable<List<ClosedCaption>> =
        castContext.closedCaptions()
            .replay(1).refCount()

    override val quality: Observable<List<Quality>> get() = delegate.quality
    /**
     * Samples with a negative position or duration are discarded, so Progress(-1, 5000) never
     * reaches subscribers.
     */
    override val contentProgress: Observable<VideoPlayer.Progress> = delegate.contentProgress
        .filter { it.progress >= 0L && it.duration >= 0L }
    override val currentProgress: Observable<VideoPlayer.Progress> = delegate.currentProgress
        .filter { it.progress >= 0L && it.duration >= 0L }

    override fun bindPlayerView(playerView: PlayerView) = delegate.bindPlayerView(playerView)
    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) =
        delegate.setMediaItem(mediaItem, startPositionMs)

    override fun setRepeatMode(repeatMode: VideoPlayer.RepeatMode) =
        delegate.setRepeatMode(repeatMode)

    override fun seekTo(positionMs: Long) = delegate.seekTo(positionMs)
    /**
     * Quality selection is not applied for Cast.
     */
    override fun selectQuality(quality: Quality) {}
    override fun clearQualitySelection() {}

    private fun getMediaClient(): RemoteMediaClient? =
        castContext.sessionManager.currentCastSession?.remoteMediaClient

    /**
     * Only Remote ids are sent, and other ids are ignored. With no current Cast session the call
     * does nothing. The one-element array sets that single track as the active set.
     */
    override fun selectClosedCaption(closedCaption: ClosedCaption) {
        if(closedCaption.id is ClosedCaption.Id.Remote)
            getMediaClient()
                ?.setActiveMediaTracks(
                    longArrayOf((closedCaption.id as ClosedCaption.Id.Remote).value)
                )
    }
        
    /**
     * An empty array leaves the remote media with no active tracks.
     */
    override fun clearClosedCaptionSelection() {
        getMediaClient()?.setActiveMediaTracks(longArrayOf())
    }

    override fun play() = delegate.play()
    override fun pause() = delegate.pause()
    override fun clear() = delegate.clear()
    override fun release() = delegate.release()
}
