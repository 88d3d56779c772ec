/*
 * Display data for video cards, in either poster or thumbnail form.
 */
package co.cytero.tvapp.ui.widgets.viewholders.viewdata

sealed class VideoViewData {
    data class PosterViewData(
            override val id: String,
            override val title: String,
            override val cover: String?
    ) : VideoViewData()

    data class ThumbnailViewData(
            override val id: String,
            override val title: String,
            override val cover: String?,
            val publishDate: String
    ) : VideoViewData()

    /**
     * These shared fields let binders such as ThumbnailCardViewHolder read them without checking
     * the case; only thumbnails carry publishDate.
     */
    abstract val id: String
    abstract val title: String
    abstract val cover: String?
}
