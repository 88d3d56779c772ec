package co.cytero.videoapp.ui.adapter.listadapter

import androidx.recyclerview.widget.RecyclerView
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem

/**
 * A channel's videos as a list of tiles; subclasses make and bind the tiles.
 */
abstract class AbstractVideosAdapter<VH : RecyclerView.ViewHolder>(val channel: Channel) : RecyclerView.Adapter<VH>() {
    val videos = ArrayList<VideoItem>()

    fun getItem(position: Int): VideoItem = videos[position]

    override fun getItemCount(): Int = videos.size
}
