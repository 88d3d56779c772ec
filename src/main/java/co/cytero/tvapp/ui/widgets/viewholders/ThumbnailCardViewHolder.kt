/*
 * Binds a video's title and cover image to a thumbnail card, loading the image with Glide and
 * clearing it on unbind.
 */
package co.cytero.tvapp.ui.widgets.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.cytero.tvapp.ui.widgets.viewholders.viewdata.VideoViewData
import co.cytero.videoapp.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ThumbnailCardViewHolder(root: View) : BaseViewHolder<VideoViewData>(root) {
    private val cover: ImageView = root.findViewById(R.id.thumbnail)
    private val title: TextView = root.findViewById(R.id.title)
    /**
     * The banner drawable is shown while the cover loads.
     */
    private val requestOptions = RequestOptions().placeholder(R.drawable.banner)

    override fun bind(item: VideoViewData) {
        title.text = item.title
        Glide.with(cover)
                .applyDefaultRequestOptions(requestOptions)
                .load(item.cover)
                .into(cover)
    }

    override fun unbind() {
        // Cancels any pending load, so a reused card cannot receive the previous item's image.
        Glide.with(cover).clear(cover)
    }
}
