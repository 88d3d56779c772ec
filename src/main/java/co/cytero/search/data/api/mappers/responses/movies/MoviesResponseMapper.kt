/*
 * Converts a movies search response into a SearchResult of MovieSearchItem entries, keeping the
 * response total as is and mapping each hit one-to-one in order. The cover is the poster, or an
 * empty string when the poster is null. The channel code comes from matching the item's channels
 * against codes read from the cache repository.
 */
package co.cytero.search.data.api.mappers.responses.movies

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.patterns.Mapper
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie
import co.cytero.search.expose.services.entities.MovieSearchItem
import co.cytero.search.expose.services.entities.SearchResult
import co.cytero.videoapp.util.unsafeLazy

internal class MoviesResponseMapper(
    cacheRepo: ICacheRepository
) : Mapper<SearchResponse<Movie>, SearchResult> {

    private val cachedChannels: List<String> by unsafeLazy {
        cacheRepo.getChannels().map { it.code }
    }

    override fun map(from: SearchResponse<Movie>): SearchResult {
        return SearchResult(
            total = from.total,
            items = from.result.map { item ->
                with(item) {
                    MovieSearchItem(
                        id = uid,
                        channelCode = mapChannel(channels),
                        title = title,
                        description = description,
                        cover = poster.orEmpty()
                    )
                }
            }
        )
    }

    private fun mapChannel(channels: List<String>): String {
        // Returns the first cached code that appears in the item's channels, so cache order wins
        // over the item's order. When nothing matches, the result is "".
        return cachedChannels.firstOrNull { channels.contains(it) }.orEmpty()
    }
}
