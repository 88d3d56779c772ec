/*
 * Request body reporting how long a live channel was watched; both fields are required and
 * non-null.
 */
package co.cytero.common.analytics

import com.google.gson.annotations.SerializedName

data class LiveChannelWatchDurationBody (
    @SerializedName("liveChannelId")
    val liveChannelId: String,

    @SerializedName("duration")
    val duration: Long
)
