/*
 * Models the outcome of loading one page of a list: a page of items with its total count and
 * 1-based page number, a failure, or no result.
 */
package co.cytero.core.ui.viewmodel

sealed class PageViewData<out T> {

    data class Success<out T>(
        val totalItems: Int,
        val currentPageNumber: Int,
        val pageItems: List<T>
    ) : PageViewData<T>() {
        val isFirstPage = currentPageNumber == 1
    }

    object Error : PageViewData<kotlin.Nothing>()

    object Nothing : PageViewData<kotlin.Nothing>()

}
