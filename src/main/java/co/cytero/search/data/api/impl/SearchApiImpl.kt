/*
 * Runs a search by building a JSON body that names the filter's template and its parameters. It
 * sends that body to the ElasticSearchApi endpoint for the filter and maps the reply into a
 * SearchResult with the matching SearchResponseMapper method. Filters other than the four handled
 * ones produce an error Single instead of a thrown exception.
 */
package co.cytero.search.data.api.impl

import co.cytero.search.data.api.SearchApi
import co.cytero.search.data.api.elastic.ElasticSearchApi
import co.cytero.search.data.api.mappers.responses.SearchResponseMapper
import co.cytero.search.expose.services.entities.Filter
import co.cytero.search.expose.services.entities.SearchResult

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.reactivex.Single

class SearchApiImpl(
        private val elasticSearchApi: ElasticSearchApi,
        private val responseMapper: SearchResponseMapper,
        private val microsite: String
) : SearchApi {

    /**
     * ID and PARAMS are top-level body keys; the others sit inside the params object.
     */
    companion object {
        private const val ID = "id"

        private const val QUERY = "query_string"
        private const val MICROSITE = "site"
        private const val OFFSET = "from"
        private const val PAGE_SIZE = "size"
        private const val PARAMS = "params"
    }


    /**
     * For example, filter=VIDEOS, offset=20 and pageSize=10 send {id: <VIDEOS template>, params:
     * {site, query_string, from: 20, size: 10}} to searchVideos.
     */
    override fun search(query: String, filter: Filter, offset: Int, pageSize: Int): Single<SearchResult> {
        return buildBody(query, filter, offset, pageSize)
                .flatMap {
                    when(filter) {
                        Filter.MOVIES -> { elasticSearchApi.searchMovies(body = it).map(responseMapper::mapMovies) }
                        Filter.SERIES -> { elasticSearchApi.searchSeries(body = it).map(responseMapper::mapSeries) }
                        Filter.VIDEOS -> { elasticSearchApi.searchVideos(body = it).map(responseMapper::mapVideos) }
                        Filter.MOMENTS -> { elasticSearchApi.searchMoments(body = it).map(responseMapper::mapMoments) }
                        else -> { Single.error(IllegalArgumentException("filter=$filter is not handled")) }
                    }
                }
    }

    private fun buildBody(query: String, filter: Filter, offset: Int, pageSize: Int): Single<JsonElement> {
        // Deferring builds a fresh JsonObject on each subscription, so a resubscribed Single never
        // shares a body.
        return Single.defer {
            val body = JsonObject()

            body.addProperty(ID, filter.template)
            JsonObject().apply {
                addProperty(MICROSITE, microsite)
                addProperty(QUERY, query)
                addProperty(OFFSET, offset)
                addProperty(PAGE_SIZE, pageSize)
            }.also {
                body.add(PARAMS, it)
            }

            Single.just(body)
        }
    }
}
