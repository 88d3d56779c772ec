/*
 * Builds the Retrofit client for the search backend. createElasticSearchApi reads the endpoint and
 * the basic-auth user and password from named string resources. It builds a Gson whose custom
 * deserializers are keyed by the exact result types ElasticSearchApi declares. It also builds an
 * OkHttp client that logs traffic and answers 401 challenges with basic credentials. Each call
 * builds a fresh Gson, OkHttp client and Retrofit instance and caches nothing.
 */
package co.cytero.search.data.api

import android.content.Context

import co.cytero.core.api.model.response.SearchSeriesResponse
import co.cytero.core.api.model.response.SearchVideosResponse
import co.cytero.core.api.model.serializer.SearchSeriesDeserializer
import co.cytero.core.api.model.serializer.SearchVideosDeserializer
import co.cytero.core.util.AppUtil
import co.cytero.search.data.api.elastic.ElasticSearchApi
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.moments.MomentDeserializer
import co.cytero.search.data.api.elastic.deserializers.moments.MomentsResponseDeserializer
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment
import co.cytero.search.data.api.elastic.deserializers.movies.MoviesDeserializer
import co.cytero.search.data.api.elastic.deserializers.movies.MoviesResponseDeserializer
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie
import co.cytero.search.data.api.elastic.deserializers.series.SeriesDeserializer
import co.cytero.search.data.api.elastic.deserializers.series.SeriesResponseDeserializer
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series
import co.cytero.search.data.api.elastic.deserializers.videos.VideosDeserializer
import co.cytero.search.data.api.elastic.deserializers.videos.VideosResponseDeserializer
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiFactory {

    /**
     * Anonymous TypeToken subclasses keep generic arguments that erasure would drop. Gson finds an
     * adapter by Type equality, so each token must match a return type in ElasticSearchApi, such
     * as SearchResponse<Movie> for searchMovies. A mismatched token would leave Gson parsing that
     * type reflectively.
     */
    private val moviesResponseType = object : TypeToken<SearchResponse<Movie>>() {}.type
    private val seriesResponseType = object : TypeToken<SearchResponse<Series>>() {}.type
    private val videosResponseType = object : TypeToken<SearchResponse<Video>>() {}.type
    private val momentsResponsesType = object : TypeToken<SearchResponse<Moment>>() {}.type

    /**
     * Adapters registered for these list types apply wherever Gson reads exactly List<Series>,
     * List<Movie> or List<Video>, including nested fields, not only at the top level of a body.
     */
    private val seriesType = object : TypeToken<List<Series>>() {}.type
    private val moviesType = object : TypeToken<List<Movie>>() {}.type
    private val videosType = object : TypeToken<List<Video>>() {}.type

    fun createElasticSearchApi(context: Context): ElasticSearchApi {
        // The endpoint becomes Retrofit's base URL, and baseUrl throws IllegalArgumentException if
        // it is not a valid HTTP or HTTPS URL.
        val elasticEndpoint = AppUtil.getResourceString(context, "elastic_endpoint")
        val elastisUserName = AppUtil.getResourceString(context, "elastic_user")
        val elasticPassword = AppUtil.getResourceString(context, "elastic_pass")

        // Each Type is registered once. Moment is registered by its class rather than by a list
        // token, so its adapter runs for every single Moment that Gson reads. The two core
        // response types serve the deprecated Call-returning methods.
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .registerTypeAdapter(SearchVideosResponse::class.java, SearchVideosDeserializer())
            .registerTypeAdapter(SearchSeriesResponse::class.java, SearchSeriesDeserializer())
            .registerTypeAdapter(seriesResponseType, SeriesResponseDeserializer())
            .registerTypeAdapter(seriesType, SeriesDeserializer())
            .registerTypeAdapter(moviesResponseType, MoviesResponseDeserializer())
            .registerTypeAdapter(moviesType, MoviesDeserializer())
            .registerTypeAdapter(videosResponseType, VideosResponseDeserializer())
            .registerTypeAdapter(videosType, VideosDeserializer())
            .registerTypeAdapter(momentsResponsesType, MomentsResponseDeserializer())
            .registerTypeAdapter(Moment::class.java, MomentDeserializer())
            .create()

        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
        // addInterceptor adds an application interceptor, which sees only the original request and
        // the final response. The 401 exchange and the authenticated retry happen below it and are
        // not logged separately.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(logging)
            // Answers auth challenges by retrying with basic credentials
            .authenticator(object : Authenticator {
                // OkHttp calls this after a 401. The first request is sent without credentials.
                // The header is added only on the retry. If these credentials were already sent
                // and rejected, this returns null so the call fails with the 401.
                override fun authenticate(route: Route?, response: Response): Request? {
                    val credential = Credentials.basic(elastisUserName, elasticPassword)
                    if (response.request.header("Authorization") == credential) return null
                    return response.request.newBuilder().header("Authorization", credential).build()
                }
            })
            .build()

        // RxJava2CallAdapterFactory.create() runs each Single synchronously on the subscribing
        // thread, so callers must subscribe on a background scheduler. Methods returning Call use
        // Retrofit's default adapter instead.
        return Retrofit.Builder()
            .baseUrl(elasticEndpoint)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
            .create(ElasticSearchApi::class.java)
    }
}
