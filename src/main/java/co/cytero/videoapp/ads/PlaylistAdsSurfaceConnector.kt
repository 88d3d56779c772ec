package co.cytero.videoapp.ads

import android.view.ViewGroup

/**
 * The surface of a playlist's ad item: the container the ad is shown in.
 */
class PlaylistAdsSurfaceConnector(private val container: ViewGroup) : IAdsSurfaceConnector {

    override val videoPlayerWidth: Int
        get() = container.width

    override val videoPlayerHeight: Int
        get() = container.height
}
