/*
 * Defines the contract for playing a video on a casting device. Discovery start and stop default
 * to doing nothing, while subclasses must supply playback control, position handling, teardown and
 * the device name.
 */
package co.cytero.videoapp.playback

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ads.IAdsPlayerConnector

abstract class CastingManager {

    open fun startDiscover() {}

    open fun stopDiscover() {}

    abstract fun start(video: VideoItem, channel: Channel?, adsPlayerConnector: IAdsPlayerConnector?)

    abstract val player: CyteroPlayer

    abstract fun stop()

    abstract fun resume()

    abstract fun pause()

    abstract val playbackPosition:Long

    abstract fun setPlaybackInitPosition(positionMs:Long)

    abstract fun seekTo(positionMs: Long)

    abstract fun teardown()

    abstract val deviceName: String

    abstract fun togglePlayback()
}
