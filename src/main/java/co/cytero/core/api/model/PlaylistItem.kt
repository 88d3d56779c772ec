/*
 * Reads a playlist entry from JSON as an AdsItem, which counts as an ad only by its type.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

class PlaylistItem(
    @SerializedName("id") override val id: String = "",
    @SerializedName("type") val type: String? = null,
    @SerializedName("adTagUrl") override val adTagUrl: String? = null,
    @SerializedName("adType") override val adType: String? = null,
    @SerializedName("extraParams") override val extraParams: Map<String, String>? = null
) : AdsItem {
    /**
     * Case-sensitive, so "Ads" or a null type gives false.
     */
    override val isAds: Boolean
        get() = type == "ads"
}
