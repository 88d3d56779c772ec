/*
 * Shows video items as list rows, with an optional extra-info line on each row. Rows are inflated
 * as BlazeExtraViewHolder, and binding depends on that holder type.
 */
package co.cytero.videoapp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import co.cytero.core.api.model.VideoItem
import co.cytero.extenstions.ViewUtils
import co.cytero.videoapp.R
import co.cytero.videoapp.util.FormatUtil

open class BlazeExtraAdapter(
    context: Context,
    videos: Array<VideoItem>,
    private val onClick: (Array<VideoItem>, Int, VideoItem) -> Unit,
    private val onContextMenu: (VideoItem) -> Unit
) : BaseExtraAdapter(context, videos) {

    override fun onBindViewHolder(holder: ExtraViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val video = videos[position]
        // The click handler gets the whole array and the position as well as the item, so it can
        // work with the full list.
        holder.view.setOnClickListener { onClick(videos, position, video) }
        holder.view.setOnLongClickListener { onContextMenu(video); true }
        FormatUtil.formatExtraInfo(video)
        // This cast holds only because onCreateViewHolder here always creates a
        // BlazeExtraViewHolder.
        val h = holder as BlazeExtraViewHolder
        val extraInfoStr = FormatUtil.formatExtraInfo(video)
        h.extraInfo.text = extraInfoStr
        // The extra-info view is hidden when the formatted text is empty.
        ViewUtils.setVisible(h.extraInfo, extraInfoStr.isNotEmpty())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtraViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_movie_extra_blaze, parent, false)
        return BlazeExtraViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videos.size
    }


}
