package co.cytero.videoapp

import co.cytero.videoapp.util.AppSettings

/**
 * Whether the user has switched notifications on in the settings.
 */
object UserAllowedNotificationCheck : () -> Boolean {
    override fun invoke(): Boolean = AppSettings.isNotificationsEnabled()
}
