/*
 * Holds one season's number, title and episodes as strings, with the number defaulting to 0.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SeriesSeason : Serializable {
    @SerializedName("number") var number: Int = 0
    @SerializedName("title") var title: String? = null
    @SerializedName("episodes") var episodes: Array<String>? = null
}
