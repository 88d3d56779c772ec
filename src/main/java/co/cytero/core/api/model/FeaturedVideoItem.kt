package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * A video, movie, series or episode picked for the top row of a discover category.
 */
class FeaturedVideoItem : VideoItem() {

    /** The channel the item is featured from. */
    @SerializedName("primaryChannel")
    var primaryChannel: String? = null
}
