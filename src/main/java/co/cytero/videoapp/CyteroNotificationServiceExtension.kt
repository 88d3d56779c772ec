/*
 * Hooks Pushwoosh push handling for the app: each received message is answered with a flag
 * computed from the parental-gate resource and two user checks. Opening a push relaunches the
 * app's launcher activity, with handlePush building the intent and addCustomDataAsExtras filling
 * it from the push's custom JSON before it is started.
 */
package co.cytero.videoapp

import android.content.Intent
import android.text.TextUtils

import co.cytero.core.util.DPLog

import com.pushwoosh.notification.NotificationServiceExtension
import com.pushwoosh.notification.PushMessage

import org.json.JSONException
import org.json.JSONObject

class CyteroNotificationServiceExtension : NotificationServiceExtension() {

    /**
     * Read from resources on every call rather than cached, so the current resource value is
     * always used.
     */
    private val isParentalGateEnabled: () -> Boolean = {
        CyteroApplication.getInstance().resources.getBoolean(R.bool.parental_gate_enabled)
    }
    private val isUserAuth = UserAuthCheck
    private val isUserAllowedNotification = UserAllowedNotificationCheck

    override fun startActivityForPushMessage(message: PushMessage) {
        handlePush(message)
    }

    override fun onMessageReceived(push: PushMessage?): Boolean {
        DPLog.dt(TAG, "start onMessageReceived")
        return isShowPush()
    }

    private fun isShowPush(): Boolean {
        // True only when the gate resource is on and the user is either not authorised or not
        // allowed notifications; with the gate off it is false whatever the user state.
        return isParentalGateEnabled()
                && (!isUserAuth()
                || !isUserAllowedNotification())
    }

    private fun handlePush(message: PushMessage) {
        val context = applicationContext

        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity, which Android otherwise rejects.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            addCustomDataAsExtras(message.customData, launchIntent)
            context.startActivity(launchIntent)
        }
    }

    private fun addCustomDataAsExtras(customDataString: String?, launchIntent: Intent) {
        DPLog.dt(TAG, "Custom data: [%s]", customDataString)
        if (customDataString != null && !TextUtils.isEmpty(customDataString)) {
            try {
                val json = JSONObject(customDataString)
                val it = json.keys()
                while (it.hasNext()) {
                    val key = it.next()
                    // Every top-level value becomes a string extra; getString coerces numbers and
                    // booleans to text, so receivers must read them with getStringExtra.
                    launchIntent.putExtra(key, json.getString(key))
                }
            } catch (e: JSONException) {
                // If parsing fails the error is only logged and the launch still goes ahead.
                DPLog.e(e)
            }

        }
    }

    companion object {
        private const val TAG = "CyteroNotificationServiceExtension"
    }
}
