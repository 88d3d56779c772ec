package co.cytero.videoapp.playback.audio

import androidx.annotation.StringRes
import java.io.Serializable

/**
 * What the background-playback notification shows; seek controls only where showProgress is set.
 */
class NotificationInfo(
    val title: String?,
    val subtitle: String?,
    val imageUrl: String?,
    val showProgress: Boolean,
    @StringRes val notificationChannelNameRes: Int
) : Serializable
