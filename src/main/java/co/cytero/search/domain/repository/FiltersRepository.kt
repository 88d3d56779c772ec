/*
 * Supplies the list of search filters as a single asynchronous result.
 */
package co.cytero.search.domain.repository

import co.cytero.search.expose.services.entities.Filter
import io.reactivex.Single

interface FiltersRepository {

  fun getFilters(): Single<List<Filter>>
}
