package co.cytero.core.api.model

/**
 * An ad break of a playlist or of a video's ads settings.
 */
interface AdsItem : java.io.Serializable {
    val id: String
    val isAds: Boolean
}
