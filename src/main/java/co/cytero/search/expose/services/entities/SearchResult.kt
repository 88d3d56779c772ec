/*
 * One page of search items, with a total reported separately from items.size.
 */
package co.cytero.search.expose.services.entities

data class SearchResult(val total: Int,
                        val items: List<SearchItem>)
