package co.cytero.core.api.model

/**
 * A video that ads (IMA) are requested for.
 */
interface ImaVideoItem {
    fun isAdsCompatible(): Boolean
    fun getItemAdsConfig(): VideoItemAdsConfig?
    fun getItemVideoType(): String?
    fun getCategoryName(): String?
    fun getSourceUid(): String?
    fun getItemsUid(): String?
    fun getItemsDescription(): String?
    fun getItemsDuration(): Long
    fun getSeriesUid(): String?
    fun getItemsTitle(): String?
    fun getItemsAdsItem(): AdsItem?
}
