package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

/**
 * The live chat's PubNub keys and whether chat is on.
 */
class RemotePubNubConfiguration(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("publish_key") val publishKey: String? = null,
    @SerializedName("subscribe_key") val subscribeKey: String? = null
)
