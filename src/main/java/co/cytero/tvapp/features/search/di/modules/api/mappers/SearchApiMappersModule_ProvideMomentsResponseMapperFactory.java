/*
 * Supplies the mapper that turns a SearchResponse of Moment entries into a SearchResult, built by
 * SearchApiMappersModule from an ICacheRepository. get() pulls the cache repository from its
 * provider and passes it to the static provideMomentsResponseMapper, which rejects a null result.
 * create wraps a provider into a new factory.
 */
package co.cytero.tvapp.features.search.di.modules.api.mappers;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.patterns.Mapper;
import co.cytero.search.data.api.elastic.SearchResponse;
import co.cytero.search.data.api.elastic.deserializers.moments.entities.Moment;
import co.cytero.search.expose.services.entities.SearchResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchApiMappersModule_ProvideMomentsResponseMapperFactory implements Factory<Mapper<SearchResponse<Moment>, SearchResult>> {
  private final Provider<ICacheRepository> cacheRepoProvider;

  public SearchApiMappersModule_ProvideMomentsResponseMapperFactory(
      Provider<ICacheRepository> cacheRepoProvider) {
    this.cacheRepoProvider = cacheRepoProvider;
  }

  @Override
  public Mapper<SearchResponse<Moment>, SearchResult> get() {
      // The cache repository is fetched on every call, since the factory stores only the provider
      // and never the built mapper.
      return provideMomentsResponseMapper(cacheRepoProvider.get());
  }

  public static SearchApiMappersModule_ProvideMomentsResponseMapperFactory create(
      Provider<ICacheRepository> cacheRepoProvider) {
    return new SearchApiMappersModule_ProvideMomentsResponseMapperFactory(cacheRepoProvider);
  }

  public static Mapper<SearchResponse<Moment>, SearchResult> provideMomentsResponseMapper(
      ICacheRepository cacheRepo) {
    return Preconditions.checkNotNullFromProvides(SearchApiMappersModule.provideMomentsResponseMapper(cacheRepo));
  }
}
