/*
 * Turns video player callbacks into analytics events, keeping the state of a single tracked video
 * in mutable fields of a singleton. onInitPlayback stamps a preparation time, and
 * videoPlayingInitiated then records the video and its channel or playlist and reports the load
 * time. Resume and pause calls add real playing time to mWatchingDuration, and a stop or
 * completion turns that total into skip, eighty-percent, end and watched-duration events before
 * clear resets the state. Each milestone is sent at most once per video, because
 * mLastCompletedVideoAction only advances by enum ordinal until clear puts it back to IDLE.
 */
package co.cytero.core.analytics

import co.cytero.common.analytics.ShareType
import co.cytero.common.analytics.VideoActionType
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.Playlist
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.AppManager
import co.cytero.core.util.DPLog
import co.cytero.core.util.PlaybackInfoState
import kotlin.jvm.JvmStatic
import kotlin.math.floor

object AnalyticsHelper {

    private const val traceLength = 0

    /**
     * Filled by safe casts of the same group, so both stay null when the group is null or neither
     * type.
     */
    private var mLastChannel: Channel? = null
    private var mLastPlaylist: Playlist? = null

    private var mVideoItem: VideoItem? = null
    /**
     * Set by onInitPlayback, so that call must come before videoPlayingInitiated for the load time
     * to mean anything.
     */
    private var mPreparingStatTime: Long = 0
    /**
     * Grows only when playback breaks, from recalculateTimeOnBreak, and never while the video is
     * still playing.
     */
    private var mWatchingDuration: Long = 0 // ms
    /**
     * Zero means no playing stretch is being timed.
     */
    private var mPlayingStartTime: Long = 0 // ms

    private var mVideoPlayingState: VideoPlayingState  = VideoPlayingState.IDLE
    /**
     * Compared by ordinal to keep later milestones from repeating or stepping back.
     */
    private var mLastCompletedVideoAction: VideoAction = VideoAction.IDLE

    @JvmStatic
    fun videoPlayingInitiated(videoGroup: VideoGroup?, video: VideoItem) {
        mLastChannel = videoGroup as? Channel
        mLastPlaylist = videoGroup as? Playlist
        mVideoItem = video
        mVideoPlayingState = VideoPlayingState.INITIALIZED
        DPLog.dtrace(traceLength, "videoPlayingInitiated ${mLastChannel?.channelId} ${mLastPlaylist?.id} ${mVideoItem?.uid}")
        // Integer division truncates, so 2500 ms of preparation is reported as 2 seconds.
        val videoLoadTime = ((System.currentTimeMillis() - mPreparingStatTime) / 1000)
        Analytics.sendVideoAction(video, videoGroup, VideoActionType.LOAD, preparingTimeInSec = videoLoadTime)
    }

    @JvmStatic
    fun goingToScreen(screenSelection: ScreenSelection) {
        Analytics.sendPageView(screenSelection)
    }

    @JvmStatic
    fun videoPlayingPaused() {
        // Events arriving before any video has been initiated are ignored.
        if(mVideoItem == null) return
        recalculateTimeOnBreak()
        mVideoPlayingState = VideoPlayingState.PAUSED
        DPLog.dtrace(traceLength, "videoPlayingPaused")
    }

    private fun recalculateTimeOnBreak() {
        // A stretch from 10000 to 13500 ms adds 3500 ms, and the reset to zero keeps a second
        // pause from counting it again.
        if (mPlayingStartTime != 0L) mWatchingDuration += (System.currentTimeMillis() - mPlayingStartTime)
        mPlayingStartTime = 0L
    }

    @JvmStatic
    fun videoPlayingResumed() {
        if(mVideoItem == null) return
        // Only stamps the start time; the elapsed time is added at the next pause, stop or
        // completion.
        mPlayingStartTime = System.currentTimeMillis()
        mVideoPlayingState = VideoPlayingState.PLAYING
        DPLog.d("videoPlayingResumed")
    }

    @JvmStatic
    fun videoPlayingInProgress(position: Long, duration: Long) {
        // there is old wrong implementation
        // TODO : remove it
        if (mVideoItem != null &&
            mVideoPlayingState == VideoPlayingState.PLAYING &&
            position >= 5000L && // 5sec
            mLastCompletedVideoAction == VideoAction.IDLE) {
            // Moving away from IDLE makes this view event fire once per video until clear.
            mLastCompletedVideoAction = VideoAction.VIDEO_VIEW
            Analytics.sendOldWrongEventsOnViewAction(mVideoItem?.uid, mVideoItem?.videoType)
            DPLog.dtrace(traceLength, "videoPlayingInProgressOldEvent $position $duration" )
        }
    }

    @JvmStatic
    fun videoPlayingStopped(position: Long, duration: Long, releaseItem: Boolean) {
        // Runs before the null check, so playback info is cleared even when no video is tracked.
        AppManager.getPlaybackInfoState().clearVideoInfo()
        val item = mVideoItem ?: return
        recalculateTimeOnBreak()

        item.let {
            // With a 60000 ms duration and 50000 ms watched, the ratio 0.83 sends EIGHTY_PERCENT;
            // under 5000 ms watched always counts as a skip instead.
            if(mWatchingDuration < 5000L) {
                mLastCompletedVideoAction = VideoAction.VIDEO_SKIP
                Analytics.sendVideoAction(item, lastVideoGroup(), VideoActionType.SKIP)
            }
            else if ((mWatchingDuration.toFloat() / duration) >= 0.8f &&
                    mLastCompletedVideoAction.ordinal < VideoAction.VIDEO_80_WATCHED.ordinal){
                mLastCompletedVideoAction = VideoAction.VIDEO_80_WATCHED
                Analytics.sendVideoAction(item, lastVideoGroup(), VideoActionType.EIGHTY_PERCENT)
            }
            sendWatchingDurationIfNeeded(position, duration)
        }

        // Passing false keeps mVideoItem, so later resume and stop calls still have a video to
        // report.
        clear(releaseItem)

        DPLog.dtrace(traceLength, "videoPlayingStopped $position $duration")
    }

    private fun lastVideoGroup(): VideoGroup? {
        // A channel wins over a playlist when both are set.
        return mLastChannel ?: mLastPlaylist
    }

    /**
     * Returns the channel id first, then the playlist id, otherwise null.
     */
    private fun lastGroupId(): String? {
        mLastChannel?.channelId?.let {
            return it
        }
        mLastPlaylist?.id?.let {
            return it
        }
        return null
    }

    private fun sendWatchingDurationIfNeeded(position: Long, duration: Long) {
        // Watched time is floored to whole seconds, so 12700 ms is sent as 12, and live events
        // send null position and duration.
        if (mWatchingDuration > 5000L) {
            mVideoItem?.let {
                val videoStartTimeSeconds =  if (!it.isLiveEvent) floor(position.toDouble() / 1000).toLong() else null
                val videoDurationSeconds = if (!it.isLiveEvent) floor(duration.toDouble() / 1000).toLong() else null
                Analytics.sendVideoWatchedDuration(
                    floor(mWatchingDuration.toDouble() / 1000).toLong(),
                    it,
                    lastVideoGroup(),
                    videoStartTimeSeconds,
                    videoDurationSeconds
                )
            }
        }
    }

    @JvmStatic
    fun onInitPlayback() {
        mPreparingStatTime = System.currentTimeMillis()
        DPLog.dtrace(traceLength, "initPlayback")
    }


    @JvmStatic
    fun failedPlayback(videoItem: VideoItem?, videoGroup: VideoGroup?, failedReason: FailedReason) {
        Analytics.sendVideoAction(videoItem, videoGroup, VideoActionType.FAIL, failedReason.code)
        DPLog.dtrace(traceLength, "failedPlayback $failedReason")
    }

    @JvmStatic
    fun videoPlayingCompleted(currentPosition: Long, duration: Long) {
        val item = mVideoItem ?: return
        recalculateTimeOnBreak()
        // END is sent only if nothing at or past VIDEO_COMPLETED was recorded since the last
        // clear.
        if (mLastCompletedVideoAction.ordinal < VideoAction.VIDEO_COMPLETED.ordinal) {
            mLastCompletedVideoAction = VideoAction.VIDEO_COMPLETED
            Analytics.sendVideoAction(item, lastVideoGroup(), VideoActionType.END)
        }
        sendWatchingDurationIfNeeded(currentPosition, duration)
        // Completion always releases the video, unlike a stop.
        clear(true)
        DPLog.dtrace(traceLength, "videoPlayingCompleted")
    }

    @JvmStatic
    fun clear(releaseItem: Boolean) {
        // Resets milestones and timers for the next video while leaving the group and preparation
        // time in place.
        mVideoPlayingState = VideoPlayingState.IDLE
        mLastCompletedVideoAction = VideoAction.IDLE
        if (releaseItem) {
            mVideoItem = null
        }
        mWatchingDuration = 0
        mPlayingStartTime = 0
    }

    @JvmStatic
    fun onAdRequested() {
        // Sends whatever video is current, which may be null after a release.
        Analytics.sendVideoAction(mVideoItem, lastVideoGroup(), VideoActionType.AD_IMPRESSION)
        DPLog.dtrace(traceLength, "onAdRequested")
    }

    @JvmStatic
    fun onAdPlayingStarted() {
        Analytics.sendVideoAction(mVideoItem, lastVideoGroup(), VideoActionType.AD_LOAD)
        DPLog.dtrace(traceLength, "onAdPlayingStarted")
    }

    @JvmStatic
    fun shareEvent(videoGroup: VideoGroup, contentId: String?, type: ShareType, videoItem: VideoItem) {
        Analytics.sendShare(videoGroup, contentId, type, videoItem)
    }

    @JvmStatic
    fun sendPlaybackEvent(videoInfo: PlaybackInfoState.VideoInfo) {
        // Starts as the channel id, and a playlist id replaces it below.
        var videoGroupId =
            when (val videoGroup = videoInfo.videoGroup) {
                is Channel -> videoGroup.channelId
                else -> null
            }
        val playlistId = when (val videoGroup = videoInfo.videoGroup) {
            is Playlist -> videoGroup.id
            else -> null
        }
        var seriesInfo: VideoItem? = null

        playlistId?.let {
            videoGroupId = playlistId
        }

        // Movies, episodes (with their series) and live events get their own screens, and other
        // videos go to playlist or channel video screens.
        var screen = Screen.MOVIE
        val videoItem = videoInfo.videoItem
        if (videoItem.isMovie) { screen = Screen.MOVIE
        } else if (videoItem.isEpisode) { screen = Screen.EPISODE
            seriesInfo = videoInfo.series
        } else if (videoItem.isLiveEvent) { screen = Screen.LIVE_EVENT
        } else { screen = if (playlistId != null) Screen.PLAYLIST_VIDEOS else Screen.CHANNEL_VIDEOS }
        goingToScreen(ScreenSelection(screen).setBaseUid(videoGroupId!!).setVideoItem(videoItem).setSeries(seriesInfo))
    }
}
