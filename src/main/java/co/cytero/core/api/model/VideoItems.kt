/*
 * Reads one page of video items for paging, with the same page rules as the series page.
 */
package co.cytero.core.api.model

import co.cytero.core.api.model.response.IVideosResponse
import com.google.gson.annotations.SerializedName

/**
 * A page of a channel's videos, movies or live events.
 */
class VideoItems : IVideosResponse<VideoItem> {
    @SerializedName(value = "videos", alternate = ["items"]) var videos: Array<VideoItem>? = null
    @SerializedName("hasMore") var hasMore: Boolean = false
    @SerializedName("page") var page: Int = 0
    @SerializedName("totalPages") var totalPages: Int = 0

    /**
     * Copies the array into a new list, and is null when the JSON has neither a videos nor an
     * items key.
     */
    override fun receivedItems(): ArrayList<VideoItem>? = videos?.let { ArrayList(it.asList()) }

    override fun hasMore(): Boolean = hasMore || totalPages > page + 1
}
