/*
 * Holds a category name from JSON, null when absent.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoCategory : Serializable {
    @SerializedName("name") var name: String? = null
}
