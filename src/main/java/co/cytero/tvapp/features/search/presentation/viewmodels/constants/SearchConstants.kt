/*
 * Lower-case content type names, capitalized by FiltersMapper into filter labels.
 */
package co.cytero.tvapp.features.search.presentation.viewmodels.constants

annotation class SearchConstants {
    companion object {
        const val MOVIES = "movies"
        const val SERIES = "series"
        const val VIDEOS = "videos"
        const val MOMENTS = "moments"
    }
}
