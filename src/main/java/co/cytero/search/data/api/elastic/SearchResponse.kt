/*
 * Holds one page of hits plus the total count reported for the query.
 */
package co.cytero.search.data.api.elastic

data class SearchResponse<T>(val total: Int, val result: List<T>)
