/*
 * Implements SearchResponseMapper purely by delegation. Each of the four methods hands its
 * response unchanged to the matching injected Mapper and returns that mapper's SearchResult. The
 * class keeps no state and adds no logic, so all per-type behaviour lives in the injected mappers.
 */
package co.cytero.search.data.api.mappers.responses

import co.cytero.common.patterns.Mapper
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video
import co.cytero.search.expose.services.entities.SearchResult

/**
 * The generic types stop a mapper for one content type from being wired in where another type is
 * expected.
 */
internal class SearchResponseMapperImpl(
    private val movieMapper: Mapper<SearchResponse<Movie>, SearchResult>,
    private val seriesMapper: Mapper<SearchResponse<Series>, SearchResult>,
    private val videosMapper: Mapper<SearchResponse<Video>, SearchResult>,
    private val momentsMapper: Mapper<SearchResponse<Moment>, SearchResult>
) : SearchResponseMapper {

    override fun mapMovies(movies: SearchResponse<Movie>): SearchResult = movieMapper.map(movies)

    override fun mapSeries(movies: SearchResponse<Series>): SearchResult = seriesMapper.map(movies)

    override fun mapVideos(movies: SearchResponse<Video>): SearchResult = videosMapper.map(movies)

    override fun mapMoments(movies: SearchResponse<Moment>): SearchResult = momentsMapper.map(movies)

}
