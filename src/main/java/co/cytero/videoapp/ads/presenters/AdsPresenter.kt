package co.cytero.videoapp.ads.presenters

import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsItem
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.videoapp.ads.IAdsSurfaceConnector
import co.cytero.videoapp.util.AdsUtil

/**
 * Makes the ads info of one ads item for a video: the item's ad tag, else the config's, with the
 * video's placeholders filled. No tag, no ads.
 */
abstract class AdsPresenter(private val type: AdsInfo.Type) {

    fun generateAdsInfo(adsConfig: AdsConfig?, src: AdsItem, videoItem: ImaVideoItem, videoGroup: ImaVideoGroup, surfaceConnector: IAdsSurfaceConnector): AdsInfo? {
        val adTagUrl = src.adTagUrl ?: adsConfig?.adTagUrl ?: return null
        return AdsInfo(AdsUtil.replacePlaceHolders(adTagUrl, videoItem, surfaceConnector, videoGroup), type)
    }
}
