package co.cytero.core.data.platform

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The id this device is known by to the API (second-screen sign-in, chat).
 */
interface DeviceIdProvider {

    val deviceId: String

    class Impl(private val context: Context) : DeviceIdProvider {

        @get:SuppressLint("HardwareIds")
        override val deviceId: String
            get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
