/*
 * Decides whether a video gets ads and drives their playback. It holds a base config and a
 * per-group config and picks the active one. It counts videos between ads against that config's
 * frequency list. It builds AdsInfo through a VMAP or VAST presenter, then hands it to one ImaAds
 * instance that is created lazily and shared across videos. State changes go out through a
 * BehaviorSubject. Several UI events force-stop any running ads and reset the state to IDLE.
 */
package co.cytero.videoapp.ads

import android.view.View
import android.view.ViewGroup

import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsItem
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ads.presenters.AdsInfo
import co.cytero.videoapp.ads.presenters.AdsPresenter
import co.cytero.videoapp.ads.presenters.VastAdsPresenter
import co.cytero.videoapp.ads.presenters.VmapAdsPresenter
import co.cytero.videoapp.util.LogTags

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AdsManager : IAdsManager {
    companion object {
        private val TAG = LogTags.ADS
    }

    /**
     * Created on the first ads actually prepared and reused for later videos.
     */
    private var imaAds: ImaAds? = null
    /**
     * Videos counted since ads last ran; compared with the current frequency entry and reset by
     * clear().
     */
    private var videosAfterAdsCount: Int = 0
    /**
     * Position in the active config's frequency list, wrapping to 0 after the last entry.
     */
    private var frequencyIndex: Int = 0
    private var mIgnoreDefAdsConfig: Boolean = false
    /**
     * Keeps the latest state, so a new subscriber receives it immediately.
     */
    private val mAdsState = BehaviorSubject.create<AdsState>()
    /**
     * Starts true, but clear() sets it false, so the next eligible video after a clear always gets
     * ads and restarts the count.
     */
    private var isCounterStarted = true
    private var videosGroupAdsConfig: AdsConfig? = null
    var adsConfig: AdsConfig? = null

    override fun setBaseConfig(adsConfig: AdsConfig?) {
        this.adsConfig = adsConfig
    }

    override fun setVideosGroupAdsConfig(adsConfig: AdsConfig?, ignoreDefaultAdsConfig: Boolean) {
        mIgnoreDefAdsConfig = ignoreDefaultAdsConfig
        videosGroupAdsConfig = adsConfig
        // A new group config restarts frequency counting from scratch.
        clear()
    }

    /**
     * Return are ads required for playing video
     */
    fun isAdsRequired(): Boolean {
        // The ignore flag wins here even when the group config is enabled.
        if (mIgnoreDefAdsConfig) {
            return false
        }

        return adsConfig?.isEnabled ?: false
                || videosGroupAdsConfig?.isEnabled ?: false

    }

    /**
     * Return current ads config, videosGroupAdsConfig have priority over common adsConfig
     */
    fun getActiveConfig(): AdsConfig? {
        // Cases: if the group config is enabled, it is returned. If the group config is null and
        // the ignore flag is set, null is returned. If the group config is set but disabled, the
        // base config is used when enabled, even with the ignore flag. Otherwise null is returned.
        if (null == videosGroupAdsConfig && mIgnoreDefAdsConfig) {
            // In case if ignore default adsConfig and videosGroupAdsConfig isn't set then return null
            return null
        } else if (videosGroupAdsConfig != null && videosGroupAdsConfig!!.isEnabled) {
            return videosGroupAdsConfig
        }

        return if (adsConfig?.isEnabled == true) {
            adsConfig
        } else null
    }

    override fun onUiEvent(uiEvent: UIEvent) {
        when (uiEvent) {
            UIEvent.BACK_PRESSED,
            UIEvent.VIDEO_CHANGED,
            UIEvent.CHROMECAST_CONNECTED,
            UIEvent.ACTIVITY_DESTROYED -> {
                forceStopImaAds()
                // Ending on IDLE means the next force stop is a real change and is not swallowed
                // by distinctUntilChanged.
                changeState(AdsState.FORCE_STOPPED)
                changeState(AdsState.IDLE)
            }
            else -> {
            }
        }
    }

    fun changeState(adsState: AdsState) {
        mAdsState.onNext(adsState)
    }

    override fun onAdsStateChanged(): Observable<AdsState> {
        // Logging sits before distinctUntilChanged, so repeated states are logged but only changes
        // reach subscribers.
        return mAdsState
                .doOnNext { DPLog.dt(TAG, "Ads state: [%s]", it) }
                .distinctUntilChanged()
    }

    override fun onActivityPause() {
        if (null != imaAds) {
            imaAds?.pause()
        }
    }

    override fun onActivityResume() {
        if (null != imaAds) {
            imaAds?.resume()
        }
    }

    fun forceStopImaAds() {
        if (null != imaAds) {
            imaAds?.forceStop()
        }
    }

    fun clear() {
        DPLog.checkpoint(TAG)
        videosAfterAdsCount = 0
        isCounterStarted = false
        frequencyIndex = 0
    }

    /**
     * Should be called when [ImaVideoGroup] with a single video has been prepared; ads will be
     * requested and if there are ads for the item then true is returned
     *
     * @param videoGroup
     * @return true if ads will be played, otherwise false
     */
    override fun onVideoPrepared(
            video: VideoItem,
            videoGroup: ImaVideoGroup,
            playerConnector: IAdsPlayerConnector,
            container: ViewGroup): Boolean {
        DPLog.dt(LogTags.ADS_MANAGER, "onVideoPrepared")
        // Assumes the caller passes an ImaVideoItem and a connector that also implements
        // IAdsSurfaceConnector; anything else throws ClassCastException.
        val adsInfo = generateAdsInfo(video as ImaVideoItem, videoGroup, playerConnector as IAdsSurfaceConnector)
        return initAdsInfo(adsInfo, playerConnector, container)
    }

    /**
     * As [onVideoPrepared] but for playlist item, will attempt to load ads of the item
     */
    override fun onPlaylistAdsItem(imaVideoItem: ImaVideoItem, videoGroup: ImaVideoGroup, playerConnector: IAdsPlayerConnector, relatedView: View, imaAdsContainer: ViewGroup): Boolean {
        DPLog.dt(LogTags.ADS_MANAGER, "onPlaylistAdsItem")
        // The item's own ads item is passed as forced, which skips frequency counting in
        // generateAdsInfo.
        val forcedAdsItem = imaVideoItem.itemsAdsItem
        val adsSurfaceConnector = PlaylistAdsSurfaceConnector(imaAdsContainer)
        val adsInfo = generateAdsInfo(imaVideoItem, videoGroup, adsSurfaceConnector, forcedAdsItem)
        return initAdsInfo(adsInfo, playerConnector, imaAdsContainer)
    }

    private fun initAdsInfo(adsInfo: AdsInfo?, playerConnector: IAdsPlayerConnector, container: ViewGroup): Boolean {
        return adsInfo?.run {
            // The instance keeps a reference back to this manager and is kept for later calls.
            if (null == imaAds) {
                imaAds = ImaAds(this@AdsManager)
            }
            // LOADING is published before init and prepare run.
            changeState(AdsState.LOADING)
            imaAds?.init()
            imaAds?.prepare(this, playerConnector, container)
            true
        } ?: run {
            // No ads for this video: any existing ImaAds is cleared and the caller gets false.
            imaAds?.clear()
            return false
        }
    }

    override fun onVideoCompleted(): Boolean {
        // Reports true when no ImaAds has been created yet.
        return imaAds?.onVideoCompleted() ?: true
    }

    override fun generateAdsInfo(videoItem: ImaVideoItem, videoGroup: ImaVideoGroup, surfaceConnector: IAdsSurfaceConnector, forcedAdsItem: AdsItem?): AdsInfo? {
        DPLog.d(LogTags.ADS_MANAGER, "generateVideoAdsInfo")

        return when {
            forcedAdsItem != null -> {
                // Forced items bypass isAdsRequired and the counter; the active config may be null
                // here and is passed on as is.
                generateAdsInfo(getActiveConfig(), forcedAdsItem, videoItem, videoGroup, surfaceConnector)?.apply { type = AdsInfo.Type.PlylistItem }
            }
            isAdsRequired() && videoItem.isAdsCompatible -> {
                // A null active config yields null without touching the counters.
                getActiveConfig()?.run {
                    DPLog.dt(TAG, "Current ads config: %s", getActiveConfig())

                    val frequencyVideoCount = frequency[frequencyIndex]
                    val pastVideoCount = videosAfterAdsCount
                    val isFrequencyEqual = frequencyVideoCount != null && frequencyVideoCount == pastVideoCount
                    // Trace with frequency [3, 5] after clear(). Video 1: the counter is not
                    // started, so ads play and the count becomes 1. Videos 2 and 3 raise the count
                    // to 2 and 3 with no ads. Video 4 sees 3 == 3, so ads play, the count resets
                    // to 1 and the index moves to 1. Ads next play when the count reaches 5, at
                    // video 9.
                    val useCounter = !isCounterStarted || isFrequencyEqual

                    isCounterStarted = true

                    if (useCounter) {
                        videosAfterAdsCount = 1
                    } else {
                        videosAfterAdsCount++
                    }

                    if (isFrequencyEqual) {
                        // For example, frequency = [3, 5]: ads are shown after 3 videos, then after 5 more videos,
                        // then the values are used again from index 0
                        // Change  frequency index for current ads config when video after ads count equal to frequency value
                        frequencyIndex = (frequencyIndex + 1) % frequency.size
                        DPLog.dt(TAG, "Frequency index changed: [%s]", frequencyIndex)
                    }

                    if (useCounter) {
                        // The config's source is cast to AdsItem, and the overload below picks the
                        // presenter.
                        generateAdsInfo(this, this.source as AdsItem, videoItem, videoGroup, surfaceConnector)
                    } else null
                }
            }
            else -> {
                DPLog.it(TAG, "Skipping ads for [%s]", videoItem.itemsTitle)
                null
            }
        }
    }

    fun generateAdsInfo(adsConfig: AdsConfig?, src: AdsItem, videoItem: ImaVideoItem, videoGroup: ImaVideoGroup, surfaceConnector: IAdsSurfaceConnector): AdsInfo? {
        val presenter: AdsPresenter? = when {
            // VMAP is checked before VAST; an item that is neither yields null, so no ads are
            // shown.
            src.isVmap -> VmapAdsPresenter()
            src.isVast -> VastAdsPresenter()
            else -> null
        }

        return presenter?.generateAdsInfo(adsConfig, src, videoItem, videoGroup, surfaceConnector)
    }
}
