package co.cytero.videoapp.playback.audio

import android.app.Notification
import com.google.android.exoplayer2.ui.PlayerNotificationManager

/**
 * Keeps the audio service in the foreground while its notification plays, and ends it when the
 * user dismisses the notification.
 */
class PlayerNotificationListener(private val service: AudioService) : PlayerNotificationManager.NotificationListener {

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        if (ongoing) {
            service.startForeground(notificationId, notification)
        }
    }

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        service.onNotificationCancelled()
        service.stopSelf()
    }
}
