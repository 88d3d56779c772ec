/*
 * Holds a movie or series detail record from JSON, where every field is optional except uid, which
 * defaults to empty.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON channels key is read into channelIds.
 */
data class MovieData(
    @SerializedName("background") val background: String? = null,
    @SerializedName("poster") val poster: String? = null,
    @SerializedName("genres") val genres: Array<String>? = null,
    @SerializedName("mpaa") val mpaa: String? = null,
    @SerializedName("extras") val extras: Array<String>? = null,
    @SerializedName("creators") val creators: Array<String>? = null,
    @SerializedName("directors") val directors: Array<String>? = null,
    @SerializedName("cast") val cast: Array<String>? = null,
    @SerializedName("seasons") val seasons: Array<SeriesSeason>? = null,
    @SerializedName("uid") val uid: String = "",
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("releaseYear") val releaseYear: Int? = null,
    @SerializedName("channels") val channelIds: Array<String>? = null
) : Serializable {

    /**
     * False for both a null and an empty seasons array, e.g. seasons = [] gives false.
     */
    fun hasSeasons(): Boolean = !seasons.isNullOrEmpty()

    /**
     * The same rule applies to extras: null and empty both give false.
     */
    fun hasExtras(): Boolean = !extras.isNullOrEmpty()
}
