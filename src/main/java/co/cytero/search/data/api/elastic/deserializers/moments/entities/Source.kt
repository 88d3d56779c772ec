/*
 * Holds the _source fields of a moment hit; Gson fills each property from the JSON key named in
 * its SerializedName annotation, here the same as the property name.
 */
package co.cytero.search.data.api.elastic.deserializers.moments.entities

import co.cytero.search.data.api.elastic.deserializers.common.Metadata
import com.google.gson.annotations.SerializedName

data class Source(
        @SerializedName("uid") val uid: String,
        @SerializedName("title") val title: String,
        @SerializedName("description") val description: String,
        @SerializedName("status") val status: String,
        @SerializedName("rating") val rating: Int,
        @SerializedName("channels") val channels: List<String>,
        @SerializedName("metadata") val metadata: Metadata
)
