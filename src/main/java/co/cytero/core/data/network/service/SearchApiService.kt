/*
 * Runs movie, series, video and moment searches against SearchApi and wraps each page of hits as a
 * NetworkResult<SearchResponse>. Each public search passes its own Filter to the shared search
 * method. That method turns the 1-based page number into an offset and a page size, maps the hits
 * to the core SearchItem types with toSearchItem, and keeps the query's total in Meta. A failed
 * call becomes a NetworkResult.Error value instead of an error of the Single. Event search returns
 * an error at once without calling the API.
 */
package co.cytero.core.data.network.service

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.entity.response.SearchResponse
import co.cytero.search.data.api.SearchApi
import co.cytero.search.expose.services.entities.Filter
import co.cytero.search.expose.services.entities.MomentSearchItem
import co.cytero.search.expose.services.entities.MovieSearchItem
import co.cytero.search.expose.services.entities.SeriesSearchItem
import co.cytero.search.expose.services.entities.VideoSearchItem

import io.reactivex.Single

/**
 * Page numbers count from 1.
 */
interface SearchApiService {

    fun searchMovies(query: String, page: Int): Single<NetworkResult<SearchResponse>>

    fun searchSeries(query: String, page: Int): Single<NetworkResult<SearchResponse>>

    fun searchVideos(query: String, page: Int): Single<NetworkResult<SearchResponse>>

    fun searchEvents(query: String, page: Int): Single<NetworkResult<SearchResponse>>

    fun searchMoments(query: String, page: Int): Single<NetworkResult<SearchResponse>>

    /**
     * Runs the search templates of the search endpoint; a failed call becomes NetworkResult.Error.
     */
    class Impl(private val api: SearchApi) : SearchApiService {

        override fun searchMovies(query: String, page: Int) = search(query, Filter.MOVIES, page)

        override fun searchSeries(query: String, page: Int) = search(query, Filter.SERIES, page)

        override fun searchVideos(query: String, page: Int) = search(query, Filter.VIDEOS, page)

        override fun searchMoments(query: String, page: Int) = search(query, Filter.MOMENTS, page)

        /**
         * The search endpoint has no live event template, so this search always fails.
         */
        override fun searchEvents(query: String, page: Int): Single<NetworkResult<SearchResponse>> =
            Single.just(NetworkResult.Error(UnsupportedOperationException("No live event search")))

        // The offset is (page - 1) * PAGE_SIZE, so page 1 starts at offset 0 and page 3 at offset
        // 40, each asking for 20 hits; page 0 would give offset -20. Errors are turned into values
        // by onErrorReturn, so subscribers never see onError.
        private fun search(query: String, filter: Filter, page: Int): Single<NetworkResult<SearchResponse>> =
            api.search(query, filter, (page - 1) * PAGE_SIZE, PAGE_SIZE)
                .map<NetworkResult<SearchResponse>> { result ->
                    NetworkResult.Success(SearchResponse(result.items.mapNotNull(::toSearchItem), SearchResponse.Meta(result.total)))
                }
                .onErrorReturn { NetworkResult.Error(it) }

        // The when has no else, so it must match every subtype of the search SearchItem, and
        // adding a subtype means adding a branch here. mapNotNull above drops any hit this returns
        // null for.
        private fun toSearchItem(item: co.cytero.search.expose.services.entities.SearchItem): SearchItem? = when (item) {
            is MovieSearchItem -> SearchItem.Movie(item.id, item.channelCode, item.title, item.cover)
            is SeriesSearchItem -> SearchItem.Series(item.id, item.channelCode, item.title, item.cover)
            is VideoSearchItem -> SearchItem.Video(item.id, item.channelCode, item.title, item.cover, item.publishDate)
            // A moment is found in its video, which the hit opens at the moment.
            is MomentSearchItem -> SearchItem.Video(item.id, item.channelCode, item.title, item.cover, item.publishDate, item.timemarker.toInt())
        }

        private companion object {
            /**
             * Hits per request and also the step between page offsets, so changing it moves every
             * page boundary.
             */
            const val PAGE_SIZE = 20
        }
    }
}
