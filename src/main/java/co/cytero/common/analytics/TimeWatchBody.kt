/*
 * Gson request body reporting how long a video was watched, with optional channel id and optional
 * content progress and content duration.
 */
package co.cytero.common.analytics

import com.google.gson.annotations.SerializedName

data class TimeWatchBody constructor(
        @SerializedName("duration") val mWatchedDurationSec: Long,
        @SerializedName("videoUid") val mVideoUid: String,
        @SerializedName("channelId") val mChannelId: String?,
        @SerializedName("contentProgress") val mContentProgress: Long?,
        @SerializedName("contentDuration") val mContentDuration: Long?
)
