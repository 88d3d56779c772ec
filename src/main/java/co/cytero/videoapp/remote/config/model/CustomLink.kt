package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

/**
 * A link to a web page, shown in the menu or the settings.
 */
class CustomLink(
    @SerializedName("title") val title: String,
    @SerializedName("url") val url: String
)
