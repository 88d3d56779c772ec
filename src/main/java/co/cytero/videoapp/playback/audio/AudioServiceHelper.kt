/*
 * Moves a player between an on-screen PlayerView and AudioService for background playback.
 * Starting detaches the player from the view and passes it through the companion field mPlayer,
 * which the service reads in its start command. Stopping reattaches a given view through the
 * PlaybackManager and then stops the service. The companion flags are written by the service and
 * shared by every helper instance.
 */
package co.cytero.videoapp.playback.audio

import android.content.Context
import co.cytero.core.api.model.LiveChannel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.playback.PlaybackManager
import co.cytero.videoapp.util.PlaybackState
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

class AudioServiceHelper(private val context: Context, private val isBackgroundPlaybackEnabled: () -> Boolean) {

    companion object {
        var isKilled = false

        var isActive = false

        var mPlayer: Player? = null
    }

    val factory = NotificationInfoFactory()

    /**
     * True only while background playback is enabled and the service has been created and not yet
     * destroyed.
     */
    fun isActive(): Boolean = isBackgroundPlaybackEnabled() && isActive

    fun isServiceKilled(): Boolean = isKilled

    fun stopAudioService(playbackManager: PlaybackManager, playerView: PlayerView?) {
        if (playerView != null) {
            playbackManager.setLocalPlayerView(playerView)
        }
        stopAudioService(context)
    }

    fun startAudioServiceIfNeed(playbackState: PlaybackState, playerView: PlayerView?, videoItem: VideoItem?) {
        if (isAvailableToStartWith(playbackState, playerView) && playerView != null && videoItem != null) {
            startAudioService(playerView, factory.create(videoItem))
        }
    }


    fun startAudioServiceIfNeed(playbackState: PlaybackState, playerView: PlayerView, liveChannel: LiveChannel) {
        if (isAvailableToStartWith(playbackState, playerView)) {
            startAudioService(playerView, factory.create(liveChannel))
        }
    }

    /**
     * Needs the setting on, a player attached to the view, and a playing or preparing state. A
     * paused player is not moved to the service.
     */
    fun isAvailableToStartWith(playbackState: PlaybackState, playerView: PlayerView?): Boolean =
        isBackgroundPlaybackEnabled() && playerView?.player != null && (playbackState.isPlaying() || playbackState.isPreparing())

    private fun startAudioService(playerView: PlayerView, notificationInfo: NotificationInfo) {
        // Both callers check for a player first, so the non-null assertion holds. The view is then
        // cleared so that only the service drives the player.
        val player = playerView.player!!
        playerView.player = null
        startAudioService(context, player, notificationInfo)
    }

    private fun startAudioService(context: Context, player: Player, notificationInfo: NotificationInfo): Unit = with(context) {
        mPlayer = player
        startService(AudioService.newIntent(this, notificationInfo))
    }

    private fun stopAudioService(context: Context): Unit = with(context) {
        stopService(AudioService.newIntent(this, null))
    }
}
