package co.cytero.common.playback.tv

import android.view.ViewGroup

import co.cytero.common.playback.PlaybackConnector
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment
import co.cytero.tvapp.ui.VideoPlayerGlue
import co.cytero.videoapp.ads.IAdsPlayerConnector

/**
 * The TV player screen as a playback manager sees it: positions come from the leanback glue, and
 * the ads are drawn over the fragment's own view.
 */
class TvPlaybackConnector(
    private val fragment: VideoConsumptionExampleFragment,
    private val glue: VideoPlayerGlue
) : PlaybackConnector {

    override val playerConnector: IAdsPlayerConnector = object : IAdsPlayerConnector {
        override val currentPosition: Long
            get() = glue.currentPosition

        override fun getDuration(): Long = glue.duration
    }

    override val adsContainer: ViewGroup?
        get() = fragment.view as? ViewGroup
}
