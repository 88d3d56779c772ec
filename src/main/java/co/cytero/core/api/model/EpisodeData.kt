/*
 * Identifies an episode by id, series, season and episode number, and the numbers default to 0
 * when absent.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EpisodeData : Serializable {
    @SerializedName("id") var id: String? = null
    @SerializedName("seriesUid") var seriesUid: String? = null
    @SerializedName("season") var season: Int = 0
    @SerializedName("episode") var episode: Int = 0
}
