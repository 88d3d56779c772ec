/*
 * Builds the list of search filters to show by loading the consumer, reading its search options
 * and keeping only the filters those options enable, in the order given by a string array
 * resource.
 */
package co.cytero.search.data.repositories

import co.cytero.common.data.IDataRepository
import co.cytero.common.platform.StringResources
import co.cytero.core.api.model.SearchOptions
import co.cytero.search.domain.repository.FiltersRepository
import co.cytero.search.expose.services.entities.Filter
import co.cytero.videoapp.R
import io.reactivex.Single

class FiltersRepositoryImpl(private val stringResources: StringResources,
                            private val dataRepository: IDataRepository)
  : FiltersRepository {

  override fun getFilters(): Single<List<Filter>> = dataRepository.getConsumer()
      .flatMap {
        // A consumer without options falls back to default SearchOptions.
        val searchOptions = it.searchOptions ?: SearchOptions()
        val optionsVisibility = mapOfOptionsVisibility(searchOptions)
        val filters: List<Filter> = stringResources.getStrings(R.array.sorted_search_types)
            .map { Filter.from(it) }
        // Tags that map to UNKNOWN, or any filter missing from the map, are dropped, while
        // duplicates in the array are kept.
        val filteredFilters = filters.filter { optionsVisibility[it] ?: false }
        Single.just(filteredFilters)
      }

  private fun mapOfOptionsVisibility(searchOptions: SearchOptions): Map<Filter, Boolean> = mapOf(
      Filter.MOVIES to searchOptions.showMovies,
      Filter.SERIES to searchOptions.showSeries,
      Filter.VIDEOS to searchOptions.showVideos,
      Filter.MOMENTS to searchOptions.showMoments
  )
}
