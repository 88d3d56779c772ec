/*
 * Implements SearchService by passing every call straight to SearchApi, with no paging, filter or
 * result changes of its own.
 */
package co.cytero.search.data.services

import co.cytero.search.data.api.SearchApi
import co.cytero.search.expose.services.SearchService
import co.cytero.search.expose.services.entities.Filter
import co.cytero.search.expose.services.entities.SearchResult
import io.reactivex.Single

class SearchServiceImpl(private val api: SearchApi) : SearchService {

  override fun search(query: String, filter: Filter, offset: Int, pageSize: Int): Single<SearchResult> {
    return api.search(query, filter, offset, pageSize)
  }
}
