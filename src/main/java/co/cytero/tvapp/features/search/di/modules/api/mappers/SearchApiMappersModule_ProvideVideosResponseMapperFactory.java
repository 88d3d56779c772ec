/*
 * Supplies the mapper that converts a SearchResponse of Video entries into a SearchResult,
 * delegating construction to SearchApiMappersModule with an ICacheRepository. The constructor and
 * create only capture the provider, so nothing is built until get(). get() fetches the repository
 * and goes through provideVideosResponseMapper and its non-null check.
 */
package co.cytero.tvapp.features.search.di.modules.api.mappers;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.patterns.Mapper;
import co.cytero.search.data.api.elastic.SearchResponse;
import co.cytero.search.data.api.elastic.deserializers.videos.entities.Video;
import co.cytero.search.expose.services.entities.SearchResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchApiMappersModule_ProvideVideosResponseMapperFactory implements Factory<Mapper<SearchResponse<Video>, SearchResult>> {
  private final Provider<ICacheRepository> cacheRepoProvider;

  public SearchApiMappersModule_ProvideVideosResponseMapperFactory(
      Provider<ICacheRepository> cacheRepoProvider) {
    this.cacheRepoProvider = cacheRepoProvider;
  }

  @Override
  public Mapper<SearchResponse<Video>, SearchResult> get() {
      // Because only the provider is stored, each call fetches the repository again and repeats
      // the module call rather than returning an earlier mapper.
      return provideVideosResponseMapper(cacheRepoProvider.get());
  }

  public static SearchApiMappersModule_ProvideVideosResponseMapperFactory create(
      Provider<ICacheRepository> cacheRepoProvider) {
    return new SearchApiMappersModule_ProvideVideosResponseMapperFactory(cacheRepoProvider);
  }

  public static Mapper<SearchResponse<Video>, SearchResult> provideVideosResponseMapper(
      ICacheRepository cacheRepo) {
    return Preconditions.checkNotNullFromProvides(SearchApiMappersModule.provideVideosResponseMapper(cacheRepo));
  }
}
