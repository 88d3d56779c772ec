/*
 * Converts a series search response into a SearchResult of SeriesSearchItem entries and passes the
 * total through unchanged. Unlike the movie and moment mappers it has no cache dependency. Every
 * item gets an empty channel code, and a missing poster becomes an empty cover.
 */
package co.cytero.search.data.api.mappers.responses.series

import co.cytero.common.patterns.Mapper
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series
import co.cytero.search.expose.services.entities.SearchResult
import co.cytero.search.expose.services.entities.SeriesSearchItem

internal class SeriesResponseMapper : Mapper<SearchResponse<Series>, SearchResult> {

    override fun map(from: SearchResponse<Series>): SearchResult {
        return SearchResult(
            total = from.total,
            items = from.result.map { item ->
                with(item) {
                    SeriesSearchItem(
                        id = uid,
                        channelCode = "",
                        title = title,
                        description = description,
                        cover = poster.orEmpty()
                    )
                }
            }
        )
    }
}
