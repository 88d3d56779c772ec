/*
 * Carries one page size value for paged loading.
 */
package co.cytero.tvapp.features.search.presentation.paging

data class PagingConfig(val pageSize: Int)
