/*
 * Supplies the mapper from a SearchResponse of Series to a SearchResult, which
 * SearchApiMappersModule builds with no dependencies. Because the factory holds no state, create
 * always returns one shared instance instead of constructing a new one.
 */
package co.cytero.tvapp.features.search.di.modules.api.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.search.data.api.elastic.SearchResponse;
import co.cytero.search.data.api.elastic.deserializers.series.entities.Series;
import co.cytero.search.expose.services.entities.SearchResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchApiMappersModule_ProvideSeriesResponseMapperFactory implements Factory<Mapper<SearchResponse<Series>, SearchResult>> {
  @Override
  public Mapper<SearchResponse<Series>, SearchResult> get() {
      return provideSeriesResponseMapper();
  }

  public static SearchApiMappersModule_ProvideSeriesResponseMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Mapper<SearchResponse<Series>, SearchResult> provideSeriesResponseMapper(
      ) {
    return Preconditions.checkNotNullFromProvides(SearchApiMappersModule.provideSeriesResponseMapper());
  }

  /**
   * The JVM runs this holder's static initializer once, on first access from create, so the shared
   * factory is built lazily and every caller sees the same object without locking.
   */
  private static final class InstanceHolder {
    private static final SearchApiMappersModule_ProvideSeriesResponseMapperFactory INSTANCE = new SearchApiMappersModule_ProvideSeriesResponseMapperFactory();
  }
}
