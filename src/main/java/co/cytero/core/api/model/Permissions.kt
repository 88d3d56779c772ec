/*
 * Gson-mapped permission flags, each left null when its JSON key is absent.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

data class Permissions(
    @SerializedName("watchList")
    val watchLaterEnabled: Boolean? = null,
    @SerializedName("hideComments")
    val hideComments: Boolean? = null,
)
