/*
 * Holds a video's URL and its duration in seconds, which is 0 when absent.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoContentDetails : Serializable {
    @SerializedName("url") var url: String? = null
    @SerializedName("duration") var mDurationInSec: Int = 0
}
