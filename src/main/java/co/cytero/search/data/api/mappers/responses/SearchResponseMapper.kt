/*
 * Declares one method per content type for turning a typed search response into the shared
 * SearchResult. Callers pick the method that matches the entity they searched for, since each one
 * accepts only its own response type.
 */
package co.cytero.search.data.api.mappers.responses

import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video
import co.cytero.search.expose.services.entities.SearchResult

interface SearchResponseMapper {
    fun mapMovies(movies: SearchResponse<Movie>): SearchResult
    fun mapSeries(movies: SearchResponse<Series>): SearchResult
    fun mapVideos(movies: SearchResponse<Video>): SearchResult
    fun mapMoments(movies: SearchResponse<Moment>): SearchResult
}
