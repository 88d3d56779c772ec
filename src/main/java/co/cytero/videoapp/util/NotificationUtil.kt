/*
 * Shows a dialog asking whether to allow push notifications and saves the choice to Prefs when it
 * closes.
 */
package co.cytero.videoapp.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import co.cytero.common.utils.Prefs
import co.cytero.videoapp.R

import java.util.concurrent.atomic.AtomicBoolean

object NotificationUtil {
    @JvmStatic
    fun showNotificationDialog(context: Context) {
        // A mutable holder the listeners can update; it starts false, so false is saved unless
        // Allow was tapped.
        val isAllowed = AtomicBoolean(false)
        val title = R.string.push_notifications_dialog_title
        val message = R.string.push_notifications_dialog_message
        val deny = R.string.push_notifications_dialog_deny
        val allow = R.string.push_notifications_dialog_allow

        val app_name = context.getString(R.string.app_name)

        // Because the dialog is not cancelable, it closes only through a button; the button
        // listener runs before dismissal, so the dismiss listener saves the chosen value.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(context.getString(message, app_name))
            .setCancelable(false)
            .setNegativeButton(deny) { dialog: DialogInterface?, which: Int ->
                isAllowed.set(
                    false
                )
            }
            .setPositiveButton(allow) { dialog: DialogInterface?, which: Int -> isAllowed.set(true) }
            .setOnDismissListener { dialog: DialogInterface? ->
                Prefs.set(
                    Prefs.Keys.NotificationsEnabled,
                    isAllowed.get()
                )
            }
            .create()
            .show()
    }
}
