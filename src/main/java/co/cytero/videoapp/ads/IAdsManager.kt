package co.cytero.videoapp.ads

import android.view.View
import android.view.ViewGroup

import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsItem
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ads.presenters.AdsInfo

import io.reactivex.Observable

/**
 * The ads of the video app: the configs in force, the ads to play before or within a video, and
 * the screen events that pause or resume them. AdsManager is the one implementation.
 */
interface IAdsManager {
    fun setBaseConfig(adsConfig: AdsConfig?)

    fun setVideosGroupAdsConfig(adsConfig: AdsConfig?, ignoreDefaultAdsConfig: Boolean)

    fun onUiEvent(uiEvent: UIEvent)

    fun onAdsStateChanged(): Observable<AdsState>

    fun onActivityPause()

    fun onActivityResume()

    fun onVideoPrepared(video: VideoItem, videoGroup: ImaVideoGroup, playerConnector: IAdsPlayerConnector, container: ViewGroup): Boolean

    fun onPlaylistAdsItem(imaVideoItem: ImaVideoItem, videoGroup: ImaVideoGroup, playerConnector: IAdsPlayerConnector, relatedView: View, imaAdsContainer: ViewGroup): Boolean

    fun onVideoCompleted(): Boolean

    fun generateAdsInfo(videoItem: ImaVideoItem, videoGroup: ImaVideoGroup, surfaceConnector: IAdsSurfaceConnector, forcedAdsItem: AdsItem? = null): AdsInfo?
}
