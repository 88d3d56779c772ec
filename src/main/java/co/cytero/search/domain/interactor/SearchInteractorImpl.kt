/*
 * Joins filter loading and searching behind SearchInteractor, delegating to FiltersRepository and
 * SearchService without changing their results.
 */
package co.cytero.search.domain.interactor

import co.cytero.search.domain.repository.FiltersRepository
import co.cytero.search.expose.services.SearchService
import co.cytero.search.expose.services.entities.Filter
import co.cytero.search.expose.services.entities.SearchResult
import co.cytero.videoapp.util.ApplicationSettings
import io.reactivex.Single

class SearchInteractorImpl(private val filtersRepository: FiltersRepository,
                           private val searchService: SearchService,
                           appSettings: ApplicationSettings) : SearchInteractor {

  /**
   * Read once at construction, so a later change in ApplicationSettings is not seen by
   * isNotAmazon.
   */
  private val notAmazon = appSettings.isAmazon().not()

  override fun isNotAmazon() = notAmazon

  override fun getFilters(): Single<List<Filter>> = filtersRepository.getFilters()

  override fun search(query: String, filter: Filter, offset: Int, pageSize: Int): Single<SearchResult> {
    // Arguments are passed by name, so reordering the parameters in SearchService cannot silently
    // swap offset and pageSize.
    return searchService.search(query = query, filter = filter, offset = offset, pageSize = pageSize)
  }
}
