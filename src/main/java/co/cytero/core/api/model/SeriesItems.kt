/*
 * Reads one page of series as generic video items for paging.
 */
package co.cytero.core.api.model

import co.cytero.core.api.model.response.IVideosResponse
import com.google.gson.annotations.SerializedName

/**
 * A page of a channel's series, each read as a SeriesVideoItem.
 */
class SeriesItems : IVideosResponse<VideoItem> {
    @SerializedName(value = "videos", alternate = ["items"]) var series: Array<SeriesVideoItem>? = null
    @SerializedName("hasMore") var hasMore: Boolean = false
    @SerializedName("page") var page: Int = 0
    @SerializedName("totalPages") var totalPages: Int = 0

    /**
     * A missing list yields null, not an empty list.
     */
    override fun receivedItems(): ArrayList<VideoItem>? = series?.let { ArrayList<VideoItem>(it.asList()) }

    /**
     * True if the flag is set or by page count, e.g. page 1 of totalPages 3 gives true and page 2
     * gives false.
     */
    override fun hasMore(): Boolean = hasMore || totalPages > page + 1
}
