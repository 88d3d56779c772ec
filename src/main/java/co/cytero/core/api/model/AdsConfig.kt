/*
 * Holds the consumer's ads settings as parsed from JSON, and every field has a default for when
 * its key is missing.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AdsConfig : Serializable {
    @SerializedName("enabled") var isEnabled: Boolean = false
    @SerializedName("adTagUrl") var adTagUrl: String? = null
    @SerializedName("frequency") var frequency: Array<Int?> = emptyArray()
    @SerializedName("source") var source: AdsSource? = null
}
