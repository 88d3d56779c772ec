/*
 * Request body for a live-channel event; channelId is serialized under the key "liveChannelId".
 */
package co.cytero.common.analytics

import com.google.gson.annotations.SerializedName

data class LiveChannelEventBody (
    @SerializedName("liveChannelId")
    val channelId: String?,

    @SerializedName("type")
    val eventType: String
)
