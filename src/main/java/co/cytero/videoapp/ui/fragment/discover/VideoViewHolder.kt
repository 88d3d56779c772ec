package co.cytero.videoapp.ui.fragment.discover

import android.view.View
import co.cytero.core.api.model.Channel
import co.cytero.videoapp.ui.adapter.listadapter.BaseVideoViewHolder

/**
 * A video tile of a discover row; taps go to the screen through its callbacks.
 */
open class VideoViewHolder(
    itemView: View,
    channel: Channel,
    private val discoveryCallbacks: InnerDiscoveryCallbacks,
    showVideoInfo: Boolean
) : BaseVideoViewHolder(itemView, channel, showVideoInfo) {

    override fun onVideoInfoClick() {
        discoveryCallbacks.onVideoInfoSelected(mChannel, mIndex)
    }

    override fun onClick(v: View) {
        discoveryCallbacks.onVideoSelected(mChannel, mIndex)
    }
}
