package co.cytero.videoapp.playback.audio

import com.google.android.exoplayer2.ForwardingPlayer
import com.google.android.exoplayer2.Player

class AudioControlDispatcher(player: Player) : ForwardingPlayer(player) {
    /**
     * Seeks from the notification stay within the content.
     */
    override fun seekTo(mediaItemIndex: Int, positionMs: Long) {
        val duration: Long = duration

        // Clamp the seek position to the [0, duration] range
        if (positionMs < 0L)
            super.seekTo(0L)
        else if (duration >= 0L && positionMs > duration)
            super.seekTo(duration)
        else
            super.seekTo(mediaItemIndex, positionMs)
    }
}
