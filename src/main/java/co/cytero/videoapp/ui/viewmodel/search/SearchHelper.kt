/*
 * Builds search-template requests for the current microsite and page and sends them asynchronously
 * through Retrofit. Results or failures go to an optional listener. query picks a template name
 * from the filter type. Series searches use their own call and response type, and every other type
 * uses the video search call. Each callback keeps the request's from, filterType and query and
 * passes them back, so the listener can tell which page and tab a late response belongs to.
 */
package co.cytero.videoapp.ui.viewmodel.search

import android.content.Context
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.response.SearchSeriesResponse
import co.cytero.core.api.model.response.SearchVideosResponse
import co.cytero.search.data.api.ApiFactory
import co.cytero.search.data.api.elastic.ElasticSearchApi
import co.cytero.videoapp.util.AppSettings
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchHelper(context: Context, val searchListener: SearchListener?) {

    /**
     * This page size is sent as "size" with every request; callers move `from` to page, so from=40
     * asks for the results at offsets 40 to 59.
     */
    private val SEARCH_RESULTS_COUNT = 20

    private val api: ElasticSearchApi = ApiFactory.createElasticSearchApi(context)

    /**
     * Read each time a body is built, so a changed setting applies to the next query.
     */
    private val microsite: String
        get() = AppSettings.getMicrosite()

    /**
     * Because this when is used as an expression, it must cover every FilterType, so any new type
     * needs a template name here.
     */
    private fun getTemplateByTabId(filterType: SearchState.FilterType): String {
        return when(filterType) {
            SearchState.FilterType.MOVIES -> "moviesTemplate"
            SearchState.FilterType.SERIES -> "seriesTemplate"
            SearchState.FilterType.SCENES -> "momentsTemplate"
            SearchState.FilterType.VIDEOS -> "videosTemplate"
        }
    }

    /**
     * Returns at once; the outcome reaches the listener later through one of the callbacks below.
     */
    fun query(filterType: SearchState.FilterType, query: String?, from: Int) {
        when(filterType) {
            SearchState.FilterType.SERIES -> {
                api.searchSeriesCall(getTemplateBody(getTemplateByTabId(filterType), query, from, SEARCH_RESULTS_COUNT))
                    .enqueue(SeriesSearchCallback(from, filterType, query))

                // Without this return, a series search would also be sent as a video search.
                return
            }
            else -> {}
        }

        api.searchCall(getTemplateBody(getTemplateByTabId(filterType), query, from, SEARCH_RESULTS_COUNT))
            .enqueue(VideoSearchCallback(from, filterType, query))
    }

    /**
     * Produces {"id": templateId, "params": {"site", "query_string", "from", "size"}}, and Gson
     * stores a null query as a JSON null.
     */
    private fun getTemplateBody(templateId: String, query: String?, from: Int, count: Int): JsonElement {
        val json = JsonObject()
        json.addProperty("id", templateId)

        val params = JsonObject()
        params.addProperty("site", microsite)
        params.addProperty("query_string", query)
        params.addProperty("from", from)
        params.addProperty("size", count);

        json.add("params", params)

        return json
    }

    /**
     * Each method receives the from, filterType and query of the request it answers.
     */
    interface SearchListener {
        fun onSearchFail(e: Throwable?, from: Int, filterType: SearchState.FilterType, query: String?)
        fun onSearchSuccess(videos: List<@JvmSuppressWildcards VideoItem>, from: Int, filterType: SearchState.FilterType, query: String?)
    }

    private inner class VideoSearchCallback(private val from: Int,
                                            private val filterType: SearchState.FilterType,
                                            private val query: String?) : Callback<SearchVideosResponse> {

        /**
         * Network or response-conversion errors arrive here with their throwable.
         */
        override fun onFailure(call: Call<SearchVideosResponse>, t: Throwable) {
            searchListener?.onSearchFail(t, from, filterType, query)
        }

        override fun onResponse(call: Call<SearchVideosResponse>, response: Response<SearchVideosResponse>?) {
            // No response or an error status counts as a failure, with no throwable to report.
            if (response == null || !response.isSuccessful) {
                searchListener?.onSearchFail(null, from, filterType, query)
            } else {
                // A missing body is reported as an empty result
                searchListener?.onSearchSuccess(response.body()?.videos ?: emptyList(), from, filterType, query)
            }
        }

    }

    /**
     * Works like VideoSearchCallback but reads the series list from a SearchSeriesResponse.
     */
    private inner class SeriesSearchCallback(private val from: Int,
                                            private val filterType: SearchState.FilterType, private val query: String?) : Callback<SearchSeriesResponse> {

        override fun onFailure(call: Call<SearchSeriesResponse>, t: Throwable) {
            searchListener?.onSearchFail(t, from, filterType, query)
        }

        /**
         * A null response or an error status is reported as a failure with no throwable.
         */
        override fun onResponse(call: Call<SearchSeriesResponse>, response: Response<SearchSeriesResponse>?) {
            if (response == null || !response.isSuccessful) {
                searchListener?.onSearchFail(null, from, filterType, query)
            } else {
                // A missing body is reported as an empty result
                searchListener?.onSearchSuccess(response.body()?.series ?: emptyList(), from, filterType, query)
            }
        }

    }

}
