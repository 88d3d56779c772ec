/*
 * Holds one page of video results, filled either by Gson through the serialized-name annotations
 * or by fromSeries from a raw JSON object. Gson accepts either "videos" or "items" as the list
 * key. Callers read the list through receivedItems and the paging state through hasMore, which
 * combines the stored flag with the page counts.
 */
package co.cytero.core.api.model.response

import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.boolean_
import co.cytero.core.api.model.util.int_
import co.cytero.core.api.model.util.optString
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class GetVideosResponse : IVideosResponse<VideoItem> {

    @SerializedName("id")
    var channel: String? = null

    @SerializedName(value = "videos", alternate = ["items"])
    var videos: Array<VideoItem>? = null

    @SerializedName("hasMore")
    var hasMore: Boolean = false

    @SerializedName("itemsPerPage")
    var itemsPerPage: Int? = null

    @SerializedName("page")
    var page: Int? = null

    @SerializedName("totalPages")
    var totalPages: Int? = null

    override fun receivedItems(): ArrayList<VideoItem>? {
        // Copies the array into a new list, so changing the result leaves videos untouched;
        // returns null when no array was set.
        return if (videos != null) ArrayList(mutableListOf(*videos!!)) else null
    }

    override fun hasMore(): Boolean {
        // Treats page as zero-based: with totalPages 3 and page 1, 3 > 2 is true, but with page 2,
        // 3 > 3 is false, so only the flag can still make it true.
        return hasMore || (totalPages ?: 0) > (page ?: 0) + 1
    }

    companion object {

        fun fromSeries(root: JsonObject): GetVideosResponse {
            val gson = Gson()
            val response = GetVideosResponse()
            response.channel = root.optString("id")
            response.hasMore = root.boolean_("hasMore")
            response.itemsPerPage = root.int_("itemsPerPage")
            response.page = root.int_("page")
            response.totalPages = root.int_("totalPages")

            // When both counts exist, they overwrite the parsed hasMore flag outright, unlike
            // hasMore(), which ORs the flag with them.
            if (response.totalPages != null && response.page != null) {
                response.hasMore = response.totalPages!! > response.page!! + 1
            }

            val videos = ArrayList<VideoItem>()
            val videosArray = root.array("videos")
            if (videosArray != null) {
                for (item in videosArray) {
                    videos.add(VideoItem.fromSeries(gson, item.asJsonObject))
                }
            }

            // Always set, and empty when "videos" is absent, so receivedItems does not return null
            // for objects built here.
            response.videos = videos.toTypedArray()

            return response
        }

    }

}
