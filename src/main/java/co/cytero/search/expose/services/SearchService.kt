/*
 * Public search contract returning one page of results for a query, filter, offset and page size.
 */
package co.cytero.search.expose.services

import co.cytero.search.expose.services.entities.Filter
import co.cytero.search.expose.services.entities.SearchResult
import io.reactivex.Single

interface SearchService {

  fun search(query: String, filter: Filter, offset: Int, pageSize: Int): Single<SearchResult>
}
