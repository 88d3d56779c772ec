package co.cytero.videoapp.playback.audio

import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player

class AudioControlDispatcher : DefaultControlDispatcher() {
    /**
     * Always reports the seek as handled, even with no player, where duration falls back to 0.
     */
    override fun dispatchSeekTo(player: Player?, windowIndex: Int, positionMs: Long): Boolean {
        val duration: Long = player?.duration ?: 0L

        // Clamp the seek position to the [0, duration] range
        if (positionMs < 0L)
            player?.seekTo(0L)
        else if (positionMs > duration)
            player?.seekTo(duration)
        else
            super.dispatchSeekTo(player, windowIndex, positionMs)
        return true
    }
}
