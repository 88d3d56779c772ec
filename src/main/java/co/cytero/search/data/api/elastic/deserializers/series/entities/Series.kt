/*
 * Holds one series document; Gson reads uid, title and description from the JSON keys seriesUid,
 * seriesTitle and seriesDescription, and only poster may be null.
 */
package co.cytero.search.data.api.elastic.deserializers.series.entities

import com.google.gson.annotations.SerializedName

data class Series(
    @SerializedName("seriesUid")
    val uid: String,
    @SerializedName("seriesTitle")
    val title: String,
    @SerializedName("seriesDescription")
    val description: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("poster")
    val poster: String?
)
