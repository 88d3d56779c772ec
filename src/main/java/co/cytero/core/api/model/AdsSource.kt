package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * Where the ads of this platform come from, as the consumer configures it.
 */
class AdsSource(
    @SerializedName("type") val type: String? = null,
    @SerializedName("adTagUrl") override val adTagUrl: String? = null,
    @SerializedName("id") override val id: String = "",
    @SerializedName("extraParams") override val extraParams: Map<String, String>? = null
) : AdsItem {
    override val isAds: Boolean
        get() = true

    override val adType: String?
        get() = type
}
