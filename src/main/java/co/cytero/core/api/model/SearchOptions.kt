/*
 * Says which result types the search shows; each defaults to true, so a missing key leaves that
 * type shown.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SearchOptions : Serializable {
    @SerializedName("showMovies") var showMovies: Boolean = true
    @SerializedName("showSeries") var showSeries: Boolean = true
    @SerializedName("showVideos") var showVideos: Boolean = true
    @SerializedName("showMoments") var showMoments: Boolean = true
}
