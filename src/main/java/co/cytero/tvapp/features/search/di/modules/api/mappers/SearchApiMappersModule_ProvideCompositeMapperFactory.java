/*
 * Builds the single SearchResponseMapper that combines four per-type mappers, one each for movie,
 * series, video and moment search responses. The factory holds a Provider for each of the four
 * mappers, and get() resolves all four and hands them to
 * SearchApiMappersModule.provideCompositeMapper, whose result must not be null. The static create
 * method builds the factory from providers. The static provideCompositeMapper lets a caller that
 * already holds the four mappers skip the providers.
 */
package co.cytero.tvapp.features.search.di.modules.api.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.search.data.api.elastic.SearchResponse;
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment;
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie;
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series;
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video;
import co.cytero.search.data.api.mappers.responses.SearchResponseMapper;
import co.cytero.search.expose.services.entities.SearchResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchApiMappersModule_ProvideCompositeMapperFactory implements Factory<SearchResponseMapper> {
  /**
   * Providers are stored unresolved, so constructing this factory does not build any mapper; each
   * one is only obtained when get() runs.
   */
  private final Provider<Mapper<SearchResponse<Movie>, SearchResult>> movieMapperProvider;

  private final Provider<Mapper<SearchResponse<Series>, SearchResult>> seriesMapperProvider;

  private final Provider<Mapper<SearchResponse<Video>, SearchResult>> videosMapperProvider;

  private final Provider<Mapper<SearchResponse<Moment>, SearchResult>> momentsMapperProvider;

  public SearchApiMappersModule_ProvideCompositeMapperFactory(
      Provider<Mapper<SearchResponse<Movie>, SearchResult>> movieMapperProvider,
      Provider<Mapper<SearchResponse<Series>, SearchResult>> seriesMapperProvider,
      Provider<Mapper<SearchResponse<Video>, SearchResult>> videosMapperProvider,
      Provider<Mapper<SearchResponse<Moment>, SearchResult>> momentsMapperProvider) {
    this.movieMapperProvider = movieMapperProvider;
    this.seriesMapperProvider = seriesMapperProvider;
    this.videosMapperProvider = videosMapperProvider;
    this.momentsMapperProvider = momentsMapperProvider;
  }

  @Override
  public SearchResponseMapper get() {
      // Java evaluates arguments left to right, so the providers are queried in the order movie,
      // series, videos, moments. This factory keeps no result, so every call repeats all four
      // lookups and the module call.
      return provideCompositeMapper(movieMapperProvider.get(), seriesMapperProvider.get(), videosMapperProvider.get(), momentsMapperProvider.get());
  }

  public static SearchApiMappersModule_ProvideCompositeMapperFactory create(
      Provider<Mapper<SearchResponse<Movie>, SearchResult>> movieMapperProvider,
      Provider<Mapper<SearchResponse<Series>, SearchResult>> seriesMapperProvider,
      Provider<Mapper<SearchResponse<Video>, SearchResult>> videosMapperProvider,
      Provider<Mapper<SearchResponse<Moment>, SearchResult>> momentsMapperProvider) {
    return new SearchApiMappersModule_ProvideCompositeMapperFactory(movieMapperProvider, seriesMapperProvider, videosMapperProvider, momentsMapperProvider);
  }

  public static SearchResponseMapper provideCompositeMapper(
      Mapper<SearchResponse<Movie>, SearchResult> movieMapper,
      Mapper<SearchResponse<Series>, SearchResult> seriesMapper,
      Mapper<SearchResponse<Video>, SearchResult> videosMapper,
      Mapper<SearchResponse<Moment>, SearchResult> momentsMapper) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null composite fails here rather than at a later use.
    return Preconditions.checkNotNullFromProvides(SearchApiMappersModule.provideCompositeMapper(
        movieMapper, seriesMapper, videosMapper, momentsMapper));
  }
}
