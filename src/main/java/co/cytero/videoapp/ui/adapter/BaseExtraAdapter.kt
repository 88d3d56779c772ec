/*
 * Shows a fixed array of VideoItem entries in a RecyclerView, one item_movie_extra row per item,
 * filling the thumbnail, title and lock icon from the item at that position; the class is open so
 * other adapters can reuse this binding.
 */
package co.cytero.videoapp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroImageView

open class BaseExtraAdapter(val context: Context,
                            val videos: Array<VideoItem>) : RecyclerView.Adapter<ExtraViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtraViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_movie_extra, parent, false)
        return ExtraViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExtraViewHolder, position: Int) {
        val video = videos[position]
        holder.image?.showImage(video.thumb)
        holder.title?.text = video.title
        // GONE rather than INVISIBLE, so a hidden lock icon takes no space in the row.
        holder.lockIcon?.visibility = if (video.isLockIconVisible) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = videos.size
}
