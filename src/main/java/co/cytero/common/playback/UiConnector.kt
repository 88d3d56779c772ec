package co.cytero.common.playback

/**
 * Hands the hosting screen's lifecycle to a playback manager: leaving the screen pauses and saves
 * the progress, destroying the view drops the subscriptions, destroying the screen frees the player.
 */
class UiConnector(private val playbackManager: BasePlaybackManager) {

    fun onPause() {
        playbackManager.forcePause()
    }

    fun onStop() {
        // nothing more than onPause did
    }

    fun onDestroyView() {
        playbackManager.clear()
    }

    fun onDestroy() {
        playbackManager.release()
    }
}
