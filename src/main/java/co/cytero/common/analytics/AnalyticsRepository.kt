/*
 * Sends analytics events to the backend through CyteroApi as fire-and-forget requests. Each method
 * wraps its arguments in a body object, or passes a bare id, and adds the source and microsite
 * before calling the API. The source comes from the context once, at construction. The microsite
 * is read again from AppSettings on every send. Each request is subscribed on the io scheduler,
 * its result is ignored, and errors are only logged through DPLog, so a caller never sees a
 * failure.
 */
package co.cytero.common.analytics

import android.content.Context
import co.cytero.core.util.AppUtil
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.api.CyteroApi
import co.cytero.videoapp.util.AppSettings
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class AnalyticsRepository(context: Context): IAnalyticsRepository {

    /**
     * Injection runs here, before mSource is initialised, so mCyteroApi is set before any send
     * method can run.
     */
    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    @Inject
    lateinit var mCyteroApi: CyteroApi

    /**
     * The getter re-reads the setting on every send, so a change in AppSettings applies to the
     * next event without rebuilding this repository.
     */
    private val mMicroSite: String get() = AppSettings.getMicrosite()
    /**
     * Computed once from the constructor's context; the context itself is not kept as a field.
     */
    private val mSource: String = AppUtil.getSource(context)

    override fun sendLiveChannelEvent(liveChannelId: String?, eventType: LiveChannelEventType) {
        // The enum's string is sent, so SKIP goes out as "skip" under the key "type". The returned
        // Disposable is dropped, so nothing here can cancel the request.
        mCyteroApi.sendLiveChannelEventAnalytics(mSource, mMicroSite, LiveChannelEventBody(liveChannelId, eventType.event ))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { DPLog.e(it) })
    }

    override fun sendLiveChannelHistory(liveChannelId: String?) {
        // The id goes to the API as it is, with no body wrapper, and may be null.
        mCyteroApi.sendLiveChannelHistoryAnalytics(mSource, mMicroSite, liveChannelId)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { DPLog.e(it) })
    }

    override fun sendLiveChannelWatchDuration(liveChannelId: String, duration: Long) {
        mCyteroApi.sendLiveChannelWatchAnalytics(
            mSource,
            mMicroSite,
            LiveChannelWatchDurationBody(liveChannelId, duration)
        )
            .subscribeOn(Schedulers.io())
            .subscribe({}, { DPLog.e(it) })
    }

    override fun sendPageView(page: String) {
        mCyteroApi.sendPageViewAnalytics(mSource, mMicroSite, PageViewBody(page))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { DPLog.e(it) })
    }

    override fun sendShare(channelId: String, contentId: String?, type: ShareType, videoUid: String) {
        // For example, ShareType.GIF sends "gif". The channelId argument fills ShareBody.mGroupId,
        // which is still serialized as "channelId".
        mCyteroApi.sendShareAnalytics(mSource, mMicroSite, ShareBody(channelId, contentId, type.value, videoUid))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { DPLog.e(it) })
    }

    override fun sendTimeWatch(
        watchedDurationSec: Long,
        videoUid: String,
        channelId: String?,
        contentProgress: Long?,
        contentDuration: Long?
    ) {
        // The arguments map to TimeWatchBody by position. Swapping two values of the same Long?
        // type would still compile.
        mCyteroApi.sendTimeWatchAnalytics(
            mSource,
            mMicroSite,
            TimeWatchBody(watchedDurationSec, videoUid, channelId, contentProgress, contentDuration)
        )
            .subscribeOn(Schedulers.io())
            .subscribe({}, { DPLog.e(it) })
    }

    /**
     * The code and loadTime arguments default to null through the interface, so most callers can
     * omit them.
     */
    override fun sendVideoAction(videoUid: String?, channelid: String?, type: VideoActionType, code: Int?, loadTime: Long?) {
        val body = VideoActionBody(videoUid, channelid, type.value, code, loadTime)
        mCyteroApi.sendVideoActionAnalytics(mSource, mMicroSite, body)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { DPLog.e(it) })
    }
}
