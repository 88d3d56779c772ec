package co.cytero.common.playback.tv

import android.view.ViewGroup

import co.cytero.common.playback.PlaybackConnector
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment
import co.cytero.tvapp.ui.VideoPlayerGlue
import co.cytero.videoapp.ads.IAdsPlayerConnector
import co.cytero.videoapp.ads.IAdsSurfaceConnector

/**
 * The TV player screen as a playback manager sees it: positions come from the leanback glue, and
 * the ads are drawn over the fragment's own view, whose size is the ad surface's.
 */
class TvPlaybackConnector(
    private val fragment: VideoConsumptionExampleFragment,
    private val glue: VideoPlayerGlue
) : PlaybackConnector {

    override val playerConnector: IAdsPlayerConnector = object : IAdsPlayerConnector, IAdsSurfaceConnector {
        override val currentPosition: Long
            get() = glue.currentPosition

        override fun getDuration(): Long = glue.duration

        override val videoPlayerWidth: Int
            get() = fragment.view?.width ?: 0

        override val videoPlayerHeight: Int
            get() = fragment.view?.height ?: 0
    }

    override val adsContainer: ViewGroup?
        get() = fragment.view as? ViewGroup
}
