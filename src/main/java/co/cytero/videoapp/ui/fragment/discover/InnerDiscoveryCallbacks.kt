package co.cytero.videoapp.ui.fragment.discover

import co.cytero.core.api.model.Channel

/**
 * What a discover row's video tile asks of its screen: open the channel at the tapped video, or
 * show that video's info.
 */
interface InnerDiscoveryCallbacks {
    fun onVideoSelected(channel: Channel, index: Int)

    fun onVideoInfoSelected(channel: Channel, index: Int)
}
