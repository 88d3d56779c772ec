/*
 * Holds a video's thumbnail images and its creation and publish dates from JSON, and every field
 * may be null when absent.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class VideoMetadata : Serializable {
    @SerializedName("thumb") var thumb: String? = null
    @SerializedName("channelThumb") var channelThumb: String? = null
    @SerializedName("vizbeeThumb") var vizbeeThumb: String? = null
    @SerializedName("thumbnails") var thumbnails: Map<String, String>? = null
    @SerializedName("creationDate") var creationDate: Date? = null
    @SerializedName("publishedDate") var publishedDate: Date? = null
}
