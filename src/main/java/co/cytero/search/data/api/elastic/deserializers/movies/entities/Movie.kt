/*
 * Describes one movie search document that Gson fills from JSON, matching each property to the key
 * named in its SerializedName annotation.
 */
package co.cytero.search.data.api.elastic.deserializers.movies.entities

import co.cytero.search.data.api.elastic.deserializers.common.Metadata

import com.google.gson.annotations.SerializedName

/**
 * Only poster is declared nullable; metadata is read as a nested object.
 */
data class Movie(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("rating")
    val rating: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("poster")
    val poster: String?,
    @SerializedName("channels")
    val channels: List<String>,
    @SerializedName("metadata")
    val metadata: Metadata
)
