/*
 * Runs background playback with a media notification for a player that AudioServiceHelper hands
 * over through its shared mPlayer field. Each start command reads a NotificationInfo extra, builds
 * a PlayerNotificationManager around that player and, when progress is shown, adds a media session
 * so system controls can drive playback. The service writes the helper's shared isActive and
 * isKilled flags, so callers can tell whether it is running or was dismissed. The player must be
 * stored in the helper before the service is started, or the start command stops the service.
 */
package co.cytero.videoapp.playback.audio

import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import androidx.lifecycle.LifecycleService
import co.cytero.videoapp.R
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class AudioService : LifecycleService() {

    private var mPlayerNotificationManager: PlayerNotificationManager? = null
    private var mMediaSession: MediaSessionCompat? = null
    private var mMediaSessionConnector: MediaSessionConnector? = null

    /**
     * The super call runs first so the lifecycle base class sees the command, and its return value
     * is passed back unchanged after the setup below.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = super.onStartCommand(intent, flags, startId).let {
        val player = AudioServiceHelper.mPlayer
        val notificationInfo = intent?.getSerializableExtra(NOTIFICATION_INFO_KEY) as? NotificationInfo
        // Without both the notification info and a handed-over player there is nothing to show, so
        // the service stops itself at once.
        if (notificationInfo == null || player == null) {
            stopSelf()
        } else {
            // Resets a dismissal flag that an earlier notification cancel may have set.
            AudioServiceHelper.isKilled = false
            val mediaDescriptionAdapter = MediaDescriptionAdapter(applicationContext, notificationInfo.title ?: "", notificationInfo.subtitle ?: "",
                notificationInfo.imageUrl ?: "")
            mPlayerNotificationManager = PlayerNotificationManager.Builder(applicationContext, NOTIFICATION_ID, NOTIFICATION_CHANNEL)
                .setChannelNameResourceId(notificationInfo.notificationChannelNameRes)
                .setMediaDescriptionAdapter(mediaDescriptionAdapter)
                .setNotificationListener(PlayerNotificationListener(this@AudioService))
                .build().apply {
                setSmallIcon(R.drawable.pw_notification)
                // Rewind and fast-forward are shown only for content that can seek.
                setUseRewindAction(notificationInfo.showProgress)
                setUseFastForwardAction(notificationInfo.showProgress)
                setUseNextAction(false)
                setUsePreviousAction(false)
                setUsePlayPauseActions(notificationInfo.showProgress)
                // Notification controls go through AudioControlDispatcher, which keeps seeks
                // inside the content.
                setPlayer(AudioControlDispatcher(player))
            }

            // When showProgress is false, no media session is created, so the notification gets no
            // session token and no rewind, fast-forward or play/pause buttons.
            if (notificationInfo.showProgress) {
                val mediaSession: MediaSessionCompat = MediaSessionCompat(applicationContext, MEDIA_SESSION_TAG).apply {
                    isActive = true
                }
                mMediaSession = mediaSession
                mPlayerNotificationManager?.setMediaSessionToken(mediaSession.sessionToken)

                mMediaSessionConnector = MediaSessionConnector(mediaSession).also { mediaSessionConnector ->
                    mediaSessionConnector.setQueueNavigator(CyteroTimelineQueueNavigator(notificationInfo.title ?: "", notificationInfo.subtitle ?: "", mediaSession))
                    mediaSessionConnector.setPlayer(player)
                }
            }

            // Playback is started here whether or not a session was created.
            player.playWhenReady = true

        }
        it
    }

    /**
     * Marks the service as killed, which AudioServiceHelper.isServiceKilled reports, and detaches
     * the player from the notification. The service itself keeps running.
     */
    fun onNotificationCancelled() {
        AudioServiceHelper.isKilled = true
        clear()
    }

    private fun clear() {
        mPlayerNotificationManager?.setPlayer(null)
    }

    /**
     * isActive stays true from creation until onDestroy, across any number of start commands.
     */
    override fun onCreate() {
        super.onCreate()
        AudioServiceHelper.isActive = true
    }


    /**
     * The notification is detached before the session is released.
     */
    override fun onDestroy() {
        clear()
        // The session and its hold on the player last only as long as the service.
        mMediaSessionConnector?.setPlayer(null)
        mMediaSession?.release()
        AudioServiceHelper.isActive = false
        super.onDestroy()
    }

    companion object {
        private const val MEDIA_SESSION_TAG = "MEDIA_SESSION_TAG"

        private const val NOTIFICATION_ID = 8267

        private const val NOTIFICATION_CHANNEL = "NOTIFICATION_CHANNEL"

        private const val NOTIFICATION_INFO_KEY = "NOTIFICATION_INFO_KEY"

        @JvmStatic
        fun newIntent(context: Context, notificationIfo: NotificationInfo?): Intent = Intent(context, AudioService::class.java).apply {
            putExtra(NOTIFICATION_INFO_KEY, notificationIfo)
        }
    }
}
