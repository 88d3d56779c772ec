package co.cytero.core.util

/**
 * Process-wide state of the player screens.
 */
object AppManager {

    private val playbackInfoState = PlaybackInfoState()

    @JvmStatic
    fun getPlaybackInfoState(): PlaybackInfoState = playbackInfoState
}
