package co.cytero.core.api.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Where a video comes from ("Cytero", "Youtube", "Facebook") and its id there.
 */
class VideoSource(@SerializedName("uid") var uid: String = "") : Serializable {

    @SerializedName("source")
    var source: String = ""

    fun setCyteroSource() {
        source = "Cytero"
    }

    companion object {
        @JvmStatic
        fun fromJsonString(gson: Gson, json: String): VideoSource = gson.fromJson(json, VideoSource::class.java)
    }
}
