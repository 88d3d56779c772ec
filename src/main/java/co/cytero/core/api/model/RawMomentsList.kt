package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * The moment texts tagged at one time marker of a video.
 */
class RawMomentsList {
    @SerializedName("timemarker") var timemarker: Long = 0
    @SerializedName("moments") var moments: List<String> = emptyList()
}
