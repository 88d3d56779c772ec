package co.cytero.videoapp.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem

/**
 * A channel's videos as rows: each row shows its video's title and preview and knows its index.
 * Subclasses make the rows.
 */
abstract class BaseVideosAdapter(
    val channel: Channel?,
    val videos: ArrayList<VideoItem>
) : RecyclerView.Adapter<BaseVideoViewHolder>() {

    override fun onBindViewHolder(holder: BaseVideoViewHolder, position: Int) {
        val video = videos[position]
        holder.setIndex(position)
        holder.setTitleText(video.title)
        holder.loadPreview(video, video.title)
    }

    override fun getItemCount(): Int = videos.size
}
