/*
 * Gson body for one video action event, where code and loadTime are mutable, start as null and can
 * be filled in after construction.
 */
package co.cytero.common.analytics

import com.google.gson.annotations.SerializedName

data class VideoActionBody constructor(

        @SerializedName("videoUid") val mVideoUid: String?,
        @SerializedName("channelId") val mChannelId: String?,
        @SerializedName("type") val type: String,
        @SerializedName("code") var code: Int? = null,
        @SerializedName("loadTime") var loadTime: Long? = null
)
