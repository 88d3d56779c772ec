/*
 * Converts search filters into filter view data, labelled with the content type constants. It
 * returns nothing unless at least two filters are present.
 */
package co.cytero.tvapp.features.search.presentation.viewmodels.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.search.expose.services.entities.Filter
import co.cytero.tvapp.features.search.presentation.viewdata.FilterViewData
import co.cytero.tvapp.features.search.presentation.viewmodels.constants.SearchConstants.Companion.MOMENTS
import co.cytero.tvapp.features.search.presentation.viewmodels.constants.SearchConstants.Companion.MOVIES
import co.cytero.tvapp.features.search.presentation.viewmodels.constants.SearchConstants.Companion.SERIES
import co.cytero.tvapp.features.search.presentation.viewmodels.constants.SearchConstants.Companion.VIDEOS

internal class FiltersMapper : Mapper<List<Filter>, List<FilterViewData>> {
    /**
     * At most one filter gives an empty list: [MOVIES] maps to [], while [MOVIES, SERIES] maps to
     * two entries labelled "Movies" and "Series".
     */
    override fun map(from: List<Filter>) = if (from.size <= FILTERS_MIN_SIZE) {
        listOf()
    } else {
        from.map {
            // Only the four known filters get a label; any other filter falls to the else branch
            // but still keeps its tag.
            val text = when (it) {
                Filter.MOVIES -> MOVIES
                Filter.SERIES -> SERIES
                Filter.VIDEOS -> VIDEOS
                Filter.MOMENTS -> MOMENTS
                else -> ""
            }

            // The entry keeps the filter's own tag, and input order is preserved.
            FilterViewData(text.capitalize(), it.tag)
        }
    }

    private companion object {
        private const val FILTERS_MIN_SIZE = 1
    }
}
