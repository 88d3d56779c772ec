package co.cytero.core.data.search

import co.cytero.search.expose.services.entities.Filter as SearchFilter

import io.reactivex.Single

interface FiltersRepository {

    /**
     * The filters to offer, in display order; the first is selected at start.
     */
    fun getFilters(): Single<List<Filter>>

    enum class Filter { Movies, Series, Videos, LiveEvents, Moments }

    /**
     * Offers the filters of the search options that have a search here (movies, series, videos, moments).
     */
    class Impl(private val filters: co.cytero.search.domain.repository.FiltersRepository) : FiltersRepository {
        override fun getFilters(): Single<List<Filter>> = filters.getFilters().map { list ->
            list.mapNotNull {
                when (it) {
                    SearchFilter.MOVIES -> Filter.Movies
                    SearchFilter.SERIES -> Filter.Series
                    SearchFilter.VIDEOS -> Filter.Videos
                    SearchFilter.MOMENTS -> Filter.Moments
                    else -> null
                }
            }
        }
    }
}
