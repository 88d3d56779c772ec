/*
 * Converts a moments search response into a SearchResult of MomentSearchItem entries and passes
 * the response total through unchanged. Each hit's source supplies most fields, while the time
 * marker is read from the hit itself. Channel code and cover come from the two helpers below, and
 * the channel helper matches against codes taken from the cache repository.
 */
package co.cytero.search.data.api.mappers.responses.moments

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.patterns.Mapper
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.common.Thumbnails
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment
import co.cytero.search.expose.services.entities.MomentSearchItem
import co.cytero.search.expose.services.entities.SearchResult
import co.cytero.videoapp.util.unsafeLazy

internal class MomentsResponseMapper(
    cacheRepo: ICacheRepository
) : Mapper<SearchResponse<Moment>, SearchResult> {

    private val cachedChannels: List<String> by unsafeLazy {
        cacheRepo.getChannels().map { it.code }
    }

    override fun map(from: SearchResponse<Moment>): SearchResult {
        return SearchResult(
            total = from.total,
            items = from.result.map {
                with(it.source) {
                    MomentSearchItem(
                        id = uid,
                        channelCode = mapChannel(channels),
                        title = title,
                        description = description,
                        cover = mapCover(metadata.thumbnails),
                        publishDate = metadata.publishedDate,
                        timemarker = it.timemarker
                    )
                }
            }
        )
    }

    //last non-empty of maxres and medium: medium if available, otherwise maxres
    private fun mapCover(thumbnails: Thumbnails): String = with(thumbnails) {
        // For example, maxres "a" and medium "" give "a", and two null values give "". When both
        // values are equal they collapse to one entry in the set, which leaves the result
        // unchanged.
        setOf(maxres, medium).filterNot { it.isNullOrEmpty() }.lastOrNull().orEmpty()
    }

    private fun mapChannel(channels: List<String>): String {
        // Ties are decided by cache order, not by the item's order. Cached codes [x, y] and item
        // channels [y, x] give x, and no match at all gives "".
        return cachedChannels.firstOrNull { channels.contains(it) }.orEmpty()
    }
}
