/*
 * Runs one ad session at a time through the IMA SDK and reports its progress to AdsManager through
 * changeState. prepare builds a loader on the given container and requests ads for the AdsInfo's
 * tag URL. The SDK then calls onAdsManagerLoaded, which registers this object for events and inits
 * the SDK manager, and the LOADED event starts the ads. clear drops the SDK manager, loader and
 * state; init, forceStop, errors and ALL_ADS_COMPLETED all run it.
 */
package co.cytero.videoapp.ads

import android.view.ViewGroup

import co.cytero.core.util.DPLog
import co.cytero.videoapp.ads.presenters.AdsInfo
import co.cytero.videoapp.util.LogTags

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.AdsManager as ImaAdsManager

/**
 * Plays the ads of one [AdsInfo] with the IMA SDK over the content player, and tells the
 * [AdsManager] where they stand: loaded, content paused or resumed, content and ads done.
 */
class ImaAds(private val adsManager: AdsManager) : AdsLoader.AdsLoadedListener,
        AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {

    private val sdkFactory = ImaSdkFactory.getInstance()
    private var adsLoader: AdsLoader? = null
    /**
     * Set in onAdsManagerLoaded and null otherwise; pause, resume and onVideoCompleted treat null
     * as no ads in play.
     */
    private var imaAdsManager: ImaAdsManager? = null
    private var adsInfo: AdsInfo? = null
    /**
     * True once the content has ended with ads pending, so the next ALL_ADS_COMPLETED or error
     * ends the item.
     */
    private var isContentCompleted = false

    /** Drops the ads of the previous video. */
    fun init() {
        clear()
    }

    fun prepare(adsInfo: AdsInfo, playerConnector: IAdsPlayerConnector, container: ViewGroup) {
        this.adsInfo = adsInfo
        val adDisplayContainer = sdkFactory.createAdDisplayContainer()
        adDisplayContainer.setAdContainer(container)
        val loader = sdkFactory.createAdsLoader(container.context, sdkFactory.createImaSdkSettings(), adDisplayContainer)
        loader.addAdsLoadedListener(this)
        loader.addAdErrorListener(this)
        adsLoader = loader

        val request = sdkFactory.createAdsRequest()
        request.setAdTagUrl(adsInfo.adTagUrl)
        // The SDK is told the content time is not ready until the duration is positive. With
        // duration 0 before the player is prepared it gets VIDEO_TIME_NOT_READY; with position
        // 15000 and duration 60000 it gets an update of 15000 of 60000.
        request.setContentProgressProvider {
            val duration = playerConnector.getDuration()
            if (duration > 0) VideoProgressUpdate(playerConnector.currentPosition, duration)
            else VideoProgressUpdate.VIDEO_TIME_NOT_READY
        }
        loader.requestAds(request)
    }

    override fun onAdsManagerLoaded(event: AdsManagerLoadedEvent) {
        val manager = event.adsManager
        imaAdsManager = manager
        manager.addAdEventListener(this)
        manager.addAdErrorListener(this)
        manager.init()
    }

    override fun onAdEvent(adEvent: AdEvent) {
        DPLog.dt(LogTags.ADS, "IMA event: [%s]", adEvent.type)
        when (adEvent.type) {
            AdEvent.AdEventType.LOADED -> {
                adsManager.changeState(AdsState.LOADED)
                imaAdsManager?.start()
            }
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> adsManager.changeState(AdsState.CONTENT_PAUSE_REQUESTED)
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> adsManager.changeState(AdsState.CONTENT_RESUME_REQUESTED)
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                // After the content (post-roll) or for a playlist's ad item, the queue goes on.
                val isDone = isContentCompleted || adsInfo?.type == AdsInfo.Type.PlylistItem
                // isDone is read before this because clear resets isContentCompleted and adsInfo.
                // For ads before or within the content no state is sent here, since the content
                // already went on after CONTENT_RESUME_REQUESTED.
                clear()
                if (isDone) {
                    adsManager.changeState(AdsState.CONTENT_AND_ADS_COMPLETED)
                }
            }
            else -> {
            }
        }
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        DPLog.et(LogTags.ADS, adErrorEvent.error, "IMA ads error")
        val isDone = isContentCompleted || adsInfo?.type == AdsInfo.Type.PlylistItem
        clear()
        // A failed ad never stalls playback: it either ends the item or asks for the content to
        // resume.
        adsManager.changeState(if (isDone) AdsState.CONTENT_AND_ADS_COMPLETED else AdsState.CONTENT_RESUME_REQUESTED)
    }

    fun pause() {
        imaAdsManager?.pause()
    }

    fun resume() {
        imaAdsManager?.resume()
    }

    fun forceStop() {
        clear()
    }

    /**
     * The content has ended: with ads still in play (a post-roll) the SDK is told and false is
     * returned, the queue then goes on when they are done; without, true.
     */
    fun onVideoCompleted(): Boolean {
        if (imaAdsManager == null) {
            return true
        }
        isContentCompleted = true
        // Lets the SDK play ads due after the content; their ALL_ADS_COMPLETED then finds
        // isContentCompleted true and sends CONTENT_AND_ADS_COMPLETED.
        adsLoader?.contentComplete()
        return false
    }

    fun clear() {
        imaAdsManager?.destroy()
        imaAdsManager = null
        adsLoader?.release()
        adsLoader = null
        adsInfo = null
        isContentCompleted = false
    }
}
