package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * The channels of a directory menu item.
 */
class Directory {
    @SerializedName("channels") var channels: List<Channel> = emptyList()
}
