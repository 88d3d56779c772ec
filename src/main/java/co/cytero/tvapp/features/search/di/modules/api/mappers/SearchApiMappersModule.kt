/*
 * Combines the per-type search response mappers into one composite SearchResponseMapper for
 * Dagger. Four providers each bind a Mapper from a SearchResponse of one content type (movie,
 * series, video, moment) to a SearchResult. provideCompositeMapper receives all four through their
 * full generic types and hands them to SearchResponseMapperImpl. Three of these mappers take the
 * graph's shared ICacheRepository, and the series mapper takes no dependency.
 */
package co.cytero.tvapp.features.search.di.modules.api.mappers

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.patterns.Mapper
import co.cytero.search.data.api.elastic.SearchResponse
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video
import co.cytero.search.data.api.mappers.responses.SearchResponseMapper
import co.cytero.search.data.api.mappers.responses.SearchResponseMapperImpl
import co.cytero.search.data.api.mappers.responses.moments.MomentsResponseMapper
import co.cytero.search.data.api.mappers.responses.movies.MoviesResponseMapper
import co.cytero.search.data.api.mappers.responses.series.SeriesResponseMapper
import co.cytero.search.data.api.mappers.responses.videos.VideosResponseMapper
import co.cytero.search.expose.services.entities.SearchResult
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object SearchApiMappersModule {

    /**
     * Dagger matches each parameter by its exact generic type, so a new content type needs both a
     * new provider below and a new parameter here. The arguments are passed by position, so their
     * order decides which mapper fills which constructor slot.
     */
    @Provides
    @JvmStatic
    fun provideCompositeMapper(
        movieMapper: Mapper<SearchResponse<Movie>, SearchResult>,
        seriesMapper: Mapper<SearchResponse<Series>, SearchResult>,
        videosMapper: Mapper<SearchResponse<Video>, SearchResult>,
        momentsMapper: Mapper<SearchResponse<Moment>, SearchResult>
    ): SearchResponseMapper = SearchResponseMapperImpl(
        movieMapper, seriesMapper, videosMapper, momentsMapper
    )

    @Provides
    @JvmStatic
    fun provideMoviesResponseMapper(
        cacheRepo: ICacheRepository
    ): Mapper<SearchResponse<Movie>, SearchResult> = MoviesResponseMapper(cacheRepo)

    /**
     * Unlike the movie, video and moment mappers, this one is built without the cache repository.
     */
    @Provides
    @JvmStatic
    fun provideSeriesResponseMapper(
    ): Mapper<SearchResponse<Series>, SearchResult> = SeriesResponseMapper()

    @Provides
    @JvmStatic
    fun provideVideosResponseMapper(
        cacheRepo: ICacheRepository
    ): Mapper<SearchResponse<Video>, SearchResult> = VideosResponseMapper(cacheRepo)

    @Provides
    @JvmStatic
    fun provideMomentsResponseMapper(
        cacheRepo: ICacheRepository
    ): Mapper<SearchResponse<Moment>, SearchResult> = MomentsResponseMapper(cacheRepo)

}
