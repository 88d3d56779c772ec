/*
 * Gson model of the watch-progress answer: each Item pairs a content id and an optional type with
 * its progress and duration as Longs.
 */
package co.cytero.core.api.model.response

import com.google.gson.annotations.SerializedName

/**
 * The user's watch progress, one entry per item.
 */
class GetHistoryProgressResponse(@SerializedName("items") val items: List<Item> = emptyList()) {

    class Item(
        @SerializedName("contentId") val contentId: String,
        @SerializedName("type") val type: String?,
        @SerializedName("progress") val progress: Long,
        @SerializedName("duration") val duration: Long
    )
}
