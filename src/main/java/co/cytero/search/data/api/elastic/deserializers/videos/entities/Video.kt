package co.cytero.search.data.api.elastic.deserializers.videos.entities

import co.cytero.search.data.api.elastic.deserializers.common.Metadata

import com.google.gson.annotations.SerializedName

/**
 * Video search hit entity
 *
 * @property uid Unique identifier
 * @property title video title
 * @property description video description
 * @property status video status
 * @property rating video rating
 * @property channels video channels
 * @property metadata video metadata
 */
data class Video(
        @SerializedName("uid")
        val uid: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("status")
        val status: String,
        @SerializedName("rating")
        val rating: Int,
        @SerializedName("channels")
        val channels: List<String>,
        @SerializedName("metadata")
        val metadata: Metadata
)
