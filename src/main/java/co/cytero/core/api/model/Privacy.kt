/*
 * Holds the consumer's privacy token from JSON, null when absent.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Privacy : Serializable {
    @SerializedName("token") var token: String? = null
}
