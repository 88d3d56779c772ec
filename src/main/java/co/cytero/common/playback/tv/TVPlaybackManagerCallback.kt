/*
 * Adds the two requests the TV manager makes of its owner: advance to the next video and handle
 * YouTube items.
 */
package co.cytero.common.playback.tv

import co.cytero.common.playback.PlaybackManagerCallback
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem

interface TVPlaybackManagerCallback: PlaybackManagerCallback {
    fun goToNextVideo()
    fun handleYoutubeVideo(mVideoItem: VideoItem?, mVideoGroup: VideoGroup?)
}
