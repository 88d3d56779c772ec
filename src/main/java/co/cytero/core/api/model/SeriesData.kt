/*
 * Holds a series title from JSON, null when absent.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SeriesData : Serializable {
    @SerializedName("title") var title: String? = null
}
