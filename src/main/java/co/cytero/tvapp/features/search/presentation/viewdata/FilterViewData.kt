/*
 * Display label and tag pair for one search filter.
 */
package co.cytero.tvapp.features.search.presentation.viewdata

data class FilterViewData(
    val text: String,
    val tag: String
)
