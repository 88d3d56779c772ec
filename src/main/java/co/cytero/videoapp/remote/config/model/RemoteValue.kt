package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

/**
 * A remote setting given per platform: "android" for phones, "android_tv" for TVs. A TV without
 * its own value takes the phone's when useAndroidForTV is set.
 */
class RemoteValue<T>(
    @SerializedName("android") private val android: T? = null,
    @SerializedName("android_tv") private val androidTv: T? = null
) {

    @Suppress("UNCHECKED_CAST")
    val value: (isTV: Boolean, useAndroidForTV: Boolean) -> T
        get() = { isTV, useAndroidForTV ->
            (if (isTV) androidTv ?: (if (useAndroidForTV) android else null) else android) as T
        }
}
