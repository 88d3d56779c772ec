/*
 * Contract for reporting analytics events, with one method per event kind. Only sendVideoAction
 * declares defaults: code and loadTime are null unless a caller passes them.
 */
package co.cytero.common.analytics

interface IAnalyticsRepository {

    fun sendLiveChannelEvent(liveChannelId: String?, eventType: LiveChannelEventType)

    fun sendLiveChannelHistory(liveChannelId: String?)

    fun sendLiveChannelWatchDuration(liveChannelId: String, duration: Long)

    fun sendPageView(page: String)

    fun sendShare(channelId: String, contentId: String?, type: ShareType, videoUid: String)

    fun sendTimeWatch(watchedDurationSec: Long, videoUid: String, channelId: String?, contentProgress: Long?, contentDuration: Long?)

    fun sendVideoAction(videoUid: String?, channelid: String?, type: VideoActionType, code: Int? = null, loadTime: Long? = null)

}
