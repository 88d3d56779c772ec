/*
 * Holds one video's ad switch and tag URL; ads stay off unless the JSON enables them.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoItemAdsConfig(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("adTagUrl") val adTagUrl: String? = null
) : Serializable
