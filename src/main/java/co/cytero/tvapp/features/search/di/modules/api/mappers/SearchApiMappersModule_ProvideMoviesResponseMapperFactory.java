/*
 * Supplies the mapper from a SearchResponse of Movie entries to a SearchResult, which
 * SearchApiMappersModule creates around an ICacheRepository. The factory keeps only the cache
 * repository provider. get() resolves it and calls the static provideMoviesResponseMapper, which
 * turns a null module result into a NullPointerException. create is just a static form of the
 * constructor.
 */
package co.cytero.tvapp.features.search.di.modules.api.mappers;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.patterns.Mapper;
import co.cytero.search.data.api.elastic.SearchResponse;
import co.cytero.search.data.api.elastic.deserializers.movies.entities.Movie;
import co.cytero.search.expose.services.entities.SearchResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchApiMappersModule_ProvideMoviesResponseMapperFactory implements Factory<Mapper<SearchResponse<Movie>, SearchResult>> {
  private final Provider<ICacheRepository> cacheRepoProvider;

  public SearchApiMappersModule_ProvideMoviesResponseMapperFactory(
      Provider<ICacheRepository> cacheRepoProvider) {
    this.cacheRepoProvider = cacheRepoProvider;
  }

  @Override
  public Mapper<SearchResponse<Movie>, SearchResult> get() {
      return provideMoviesResponseMapper(cacheRepoProvider.get());
  }

  public static SearchApiMappersModule_ProvideMoviesResponseMapperFactory create(
      Provider<ICacheRepository> cacheRepoProvider) {
    return new SearchApiMappersModule_ProvideMoviesResponseMapperFactory(cacheRepoProvider);
  }

  public static Mapper<SearchResponse<Movie>, SearchResult> provideMoviesResponseMapper(
      ICacheRepository cacheRepo) {
    // Callers that already hold a cache repository can use this static method directly, bypassing
    // the provider, with the same null check on the result.
    return Preconditions.checkNotNullFromProvides(SearchApiMappersModule.provideMoviesResponseMapper(cacheRepo));
  }
}
