/*
 * Turns a search response of videos into a SearchResult, with each hit made into a VideoSearchItem
 * whose channel code comes from the cached channel list and whose cover comes from its thumbnails.
 */
package co.cytero.search.data.api.mappers.responses.videos

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.patterns.Mapper
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.common.Thumbnails
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video
import co.cytero.search.expose.services.entities.SearchResult
import co.cytero.search.expose.services.entities.VideoSearchItem
import co.cytero.videoapp.util.unsafeLazy

class VideosResponseMapper(cacheRepo: ICacheRepository) : Mapper<SearchResponse<Video>, SearchResult> {

  /**
   * Codes keep the order getChannels() returns, and that order decides which match mapChannel
   * picks.
   */
  private val cachedChannels: List<String> by unsafeLazy { cacheRepo.getChannels().map { it.code } }

  override fun map(from: SearchResponse<Video>): SearchResult {
    // Total is copied from the response, not counted from items.
    val total = from.total
    val items = from.result.map {
      VideoSearchItem(
          id = it.uid,
          channelCode = mapChannel(it.channels),
          title = it.title,
          description = it.description,
          cover = mapCover(it.metadata.thumbnails),
          publishDate = it.metadata.publishedDate
      )
    }
    return SearchResult(total, items)
  }

  private fun mapCover(thumbnails: Thumbnails): String {
    // The set drops a duplicate, blanks are removed and the last one left wins: medium if set,
    // else maxres, else empty; e.g. maxres "a" with medium "" gives "a".
    return setOf(thumbnails.maxres, thumbnails.medium)
        .filter { it.isNullOrEmpty().not() }
        .lastOrNull()
        .orEmpty()
  }

  /**
   * Returns the first cached code found among the item's channels, or empty when none match.
   */
  private fun mapChannel(channels: List<String>): String = cachedChannels.firstOrNull { channels.contains(it) }.orEmpty()
}
