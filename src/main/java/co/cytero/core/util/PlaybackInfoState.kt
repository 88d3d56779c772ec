package co.cytero.core.util

import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem

/**
 * The video on the player screen, for the page-view event, and whether that screen is visible.
 */
class PlaybackInfoState {

    class VideoInfo(val videoItem: VideoItem, val videoGroup: VideoGroup?, val series: VideoItem?)

    var videoInfo: VideoInfo? = null
        private set

    var isVisible = false
        private set

    fun setVideoInfo(videoItem: VideoItem, videoGroup: VideoGroup?, series: VideoItem?) {
        videoInfo = VideoInfo(videoItem, videoGroup, series)
    }

    fun clearVideoInfo() {
        videoInfo = null
    }

    fun setVisibility(visible: Boolean) {
        isVisible = visible
    }
}
