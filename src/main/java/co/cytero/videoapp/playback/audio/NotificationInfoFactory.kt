/*
 * Builds notification data for background playback from a video item or a live channel. The fourth
 * argument is true only for video types other than "liveEvent" and "epg".
 */
package co.cytero.videoapp.playback.audio

import co.cytero.core.api.model.LiveChannel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R
import co.cytero.videoapp.util.ImageUtil
import java.io.UnsupportedEncodingException

class NotificationInfoFactory {

    fun create(videoItem: VideoItem): NotificationInfo {
        // If preparing the URL throws UnsupportedEncodingException, the raw thumb value is used
        // instead.
        val thumb = try {
            ImageUtil.prepareUrl(videoItem.thumb, null).toString()
        } catch (e: UnsupportedEncodingException) {
            videoItem.thumb
        }
        // Only "epg" items put a value before the video title, taken from the channel title. The
        // other video types pass null there.
        return when (videoItem.videoType) {
            "liveEvent" -> NotificationInfo(null, videoItem.title, thumb, false, R.string.background_playback)
            "epg" -> NotificationInfo(videoItem.title, videoItem.channel?.title, thumb, false, R.string.background_playback)
            else -> NotificationInfo(null, videoItem.title, thumb, true, R.string.background_playback)
        }
    }

    fun create(liveChannel: LiveChannel): NotificationInfo =
        NotificationInfo(liveChannel.currentProgramName, liveChannel.name, liveChannel.thumbnails.get(), false, R.string.background_playback)

}
