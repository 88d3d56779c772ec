/*
 * Video item holder that keeps VideoViewHolder's behaviour but replaces its video info click
 * handler with a no-op. It adds setters for a group info line, an extra info line and a live
 * label. The text setters hide their view when given an empty string, so an unused line takes no
 * space.
 */
package co.cytero.videoapp.ui.fragment.discover

import android.view.View
import co.cytero.core.api.model.Channel
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroTextView

class BlazeVideoViewHolder(itemView: View, channel: Channel, discoveryCallbacks: InnerDiscoveryCallbacks, showVideoInfo: Boolean) :
    VideoViewHolder(itemView, channel, discoveryCallbacks, showVideoInfo) {

    override fun onVideoInfoClick() {
        return
    }

    fun setGroupInfoText(text: String) {
        itemView.findViewById<CyteroTextView>(R.id.videoGroupInfo).text = text
        // GONE rather than INVISIBLE, so the row collapses; for example setGroupInfoText("") hides
        // videoGroupInfo entirely.
        itemView.findViewById<CyteroTextView>(R.id.videoGroupInfo).visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setExtraInfoText(text: String) {
        itemView.findViewById<CyteroTextView>(R.id.videoExtraInfo).text = text
        itemView.findViewById<CyteroTextView>(R.id.videoExtraInfo).visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setLiveVisibility(isVisible: Boolean) {
        itemView.findViewById<CyteroTextView>(R.id.label).visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
