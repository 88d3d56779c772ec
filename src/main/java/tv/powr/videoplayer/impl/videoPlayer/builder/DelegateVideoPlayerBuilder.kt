/*
 * Assembles a VideoPlayer over one media3 Player through chained setters, each returning the
 * builder itself via apply. Optional parts stay null until set. build starts from a
 * PlainVideoPlayer and adds an IMA, then DAI, then Cast layer for each part that was set. Setters
 * may be called in any order, and every build call makes a fresh chain over the same Player.
 */
package tv.powr.videoplayer.impl.videoPlayer.builder

import androidx.media3.common.Player
import androidx.media3.exoplayer.ima.ImaServerSideAdInsertionMediaSource

import com.google.android.gms.cast.framework.CastContext

import java.util.concurrent.TimeUnit

import tv.powr.videoplayer.VideoPlayer
import tv.powr.videoplayer.impl.ad.PowrImaAdsLoader
import tv.powr.videoplayer.impl.videoPlayer.CastVideoPlayer
import tv.powr.videoplayer.impl.videoPlayer.DaiVideoPlayer
import tv.powr.videoplayer.impl.videoPlayer.ImaVideoPlayer
import tv.powr.videoplayer.impl.videoPlayer.PlainVideoPlayer
import tv.powr.videoplayer.impl.videoPlayer.trackselector.PowrTrackSelector

class DelegateVideoPlayerBuilder(private val player: Player) {

    /**
     * Null until setTrackSelector is called, and passed as is, possibly null, to PlainVideoPlayer.
     */
    private var trackSelector: PowrTrackSelector? = null
    private var imaAdsLoader: PowrImaAdsLoader? = null
    private var daiAdsLoader: ImaServerSideAdInsertionMediaSource.AdsLoader? = null
    private var castContext: CastContext? = null
    /**
     * With positionTimeUnit the default is 1000 ms, one second; only PlainVideoPlayer receives
     * these two values.
     */
    private var positionInterval: Long = 1000
    private var positionTimeUnit: TimeUnit = TimeUnit.MILLISECONDS

    fun setImaAdsLoader(imaAdsLoader: PowrImaAdsLoader) = apply {
        this.imaAdsLoader = imaAdsLoader
    }

    fun setDaiAdsLoader(daiAdsLoader: ImaServerSideAdInsertionMediaSource.AdsLoader) = apply {
        this.daiAdsLoader = daiAdsLoader
    }

    fun setTrackSelector(trackSelector: PowrTrackSelector) = apply {
        this.trackSelector = trackSelector
    }

    fun castContext(castContext: CastContext) = apply {
        this.castContext = castContext
    }

    fun positionInterval(positionInterval: Long) = apply {
        this.positionInterval = positionInterval
    }

    fun positionTimeUnit(positionTimeUnit: TimeUnit) = apply {
        this.positionTimeUnit = positionTimeUnit
    }

    fun build(): VideoPlayer {
        // Each configured feature wraps the player built so far
        var videoPlayer: VideoPlayer = PlainVideoPlayer(
            player = player,
            trackSelector = trackSelector,
            positionInterval = positionInterval,
            positionTimeUnit = positionTimeUnit
        )
        // ImaVideoPlayer is the only layer also given the raw Player alongside the wrapped one.
        imaAdsLoader?.let { imaAdsLoader ->
            videoPlayer = ImaVideoPlayer(
                videoPlayer,
                player,
                imaAdsLoader
            )
        }
        daiAdsLoader?.let { daiAdsLoader ->
            videoPlayer = DaiVideoPlayer(
                videoPlayer,
                daiAdsLoader
            )
        }
        // Checked last, so when set the Cast layer is outermost; with nothing optional set, build
        // returns the bare PlainVideoPlayer.
        castContext?.let { castContext ->
            videoPlayer = CastVideoPlayer(
                videoPlayer,
                castContext
            )
        }
        return videoPlayer
    }
}
