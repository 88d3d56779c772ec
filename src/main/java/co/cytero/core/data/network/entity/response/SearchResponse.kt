package co.cytero.core.data.network.entity.response

import co.cytero.core.data.entity.search.SearchItem

/**
 * One page of search hits; meta.total counts the hits of the whole query.
 */
data class SearchResponse(val data: List<SearchItem>, val meta: Meta) {

    data class Meta(val total: Int)
}
