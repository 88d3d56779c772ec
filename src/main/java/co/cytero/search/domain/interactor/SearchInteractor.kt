/*
 * Domain contract for search: the filters to offer, a platform flag and a paged search by query
 * and filter.
 */
package co.cytero.search.domain.interactor

import co.cytero.search.expose.services.entities.Filter
import co.cytero.search.expose.services.entities.SearchResult
import io.reactivex.Single

interface SearchInteractor {

  fun getFilters(): Single<List<Filter>>

  fun isNotAmazon(): Boolean

  fun search(query: String, filter: Filter, offset: Int, pageSize: Int): Single<SearchResult>
}
