package co.cytero.core.api.model

/**
 * An ad break of a playlist or of a video's ads settings.
 */
interface AdsItem : java.io.Serializable {
    val id: String
    val isAds: Boolean
    val adTagUrl: String?
    /** The ad server's format, "vast" or "vmap"; the ads code plays no other. */
    val adType: String?
    val extraParams: Map<String, String>?

    val isVast: Boolean
        get() = "vast".equals(adType, true)

    val isVmap: Boolean
        get() = "vmap".equals(adType, true)

    fun hasKnownAdType(): Boolean = isVast || isVmap
}
