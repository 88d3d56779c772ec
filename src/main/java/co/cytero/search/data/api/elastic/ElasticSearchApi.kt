/*
 * Retrofit description of the search backend. Every method POSTs a JSON search-template body to
 * the same path and differs only in its declared result type, which selects the Gson deserializer
 * registered in ApiFactory.
 */
package co.cytero.search.data.api.elastic

import co.cytero.core.api.model.response.SearchSeriesResponse
import co.cytero.core.api.model.response.SearchVideosResponse
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video

import com.google.gson.JsonElement

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ElasticSearchApi {
    /**
     * The leading slash makes the path absolute, so it replaces any path in the base URL and keeps
     * only its scheme, host and port.
     */
    @Headers("Content-Type: application/json")
    @POST("/cytero_v2/_search/template")
    fun searchVideos(
        @Body body: JsonElement
    ): Single<SearchResponse<Video>>

    @Headers("Content-Type: application/json")
    @POST("/cytero_v2/_search/template")
    fun searchSeries(
        @Body body: JsonElement
    ): Single<SearchResponse<Series>>

    @Headers("Content-Type: application/json")
    @POST("/cytero_v2/_search/template")
    fun searchMovies(
        @Body body: JsonElement
    ): Single<SearchResponse<Movie>>

    @Headers("Content-Type: application/json")
    @POST("/cytero_v2/_search/template")
    fun searchMoments(
        @Body body: JsonElement
    ): Single<SearchResponse<Moment>>

    /**
     * Returns an unstarted Call that the caller must execute or enqueue, parsed by the
     * SearchVideosResponse deserializer rather than as SearchResponse<Video>.
     */
    @Headers("Content-Type: application/json")
    @Deprecated("Use reactive methods instead")
    @POST("/cytero_v2/_search/template")
    fun searchCall(
        @Body body: JsonElement
    ): Call<SearchVideosResponse>

    @Headers("Content-Type: application/json")
    @Deprecated("Use reactive methods instead")
    @POST("/cytero_v2/_search/template")
    fun searchSeriesCall(
        @Body body: JsonElement
    ): Call<SearchSeriesResponse>
}
