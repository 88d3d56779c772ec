/*
 * Contract for fetching one page of search results by query, filter, offset and page size.
 */
package co.cytero.search.data.api

import co.cytero.search.expose.services.entities.Filter
import co.cytero.search.expose.services.entities.SearchResult

import io.reactivex.Single

interface SearchApi {
    fun search(query: String, filter: Filter, offset: Int, pageSize: Int): Single<SearchResult>
}
