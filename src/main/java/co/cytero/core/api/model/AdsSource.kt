package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Where the ads of this platform come from, as the consumer configures it.
 */
class AdsSource(
    @SerializedName("type") val type: String? = null,
    @SerializedName("adTagUrl") val adTagUrl: String? = null
) : Serializable
