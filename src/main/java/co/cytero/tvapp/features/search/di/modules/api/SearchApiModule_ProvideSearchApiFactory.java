/*
 * Adapts SearchApiModule.provideSearchApi to two call styles. The static provideSearchApi takes
 * values that are already built, as the component uses it. A Factory instance instead pulls each
 * argument from its Provider whenever get is called. Both paths end in a check that rejects a null
 * result from the module.
 */
package co.cytero.tvapp.features.search.di.modules.api;

import co.cytero.search.data.api.SearchApi;
import co.cytero.search.data.api.elastic.ElasticSearchApi;
import co.cytero.search.data.api.mappers.responses.SearchResponseMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchApiModule_ProvideSearchApiFactory implements Factory<SearchApi> {
  private final Provider<ElasticSearchApi> elasticSearchApiProvider;

  private final Provider<SearchResponseMapper> responseMapperProvider;

  /**
   * The microsite is provided as a plain String and passed through unchanged.
   */
  private final Provider<String> micrositeProvider;

  public SearchApiModule_ProvideSearchApiFactory(
      Provider<ElasticSearchApi> elasticSearchApiProvider,
      Provider<SearchResponseMapper> responseMapperProvider,
      Provider<String> micrositeProvider) {
    this.elasticSearchApiProvider = elasticSearchApiProvider;
    this.responseMapperProvider = responseMapperProvider;
    this.micrositeProvider = micrositeProvider;
  }

  @Override
  public SearchApi get() {
    // Each get call asks all three providers again, in the order client, mapper, microsite, and
    // keeps nothing between calls.
    return provideSearchApi(elasticSearchApiProvider.get(), responseMapperProvider.get(), micrositeProvider.get());
  }

  public static SearchApiModule_ProvideSearchApiFactory create(
      Provider<ElasticSearchApi> elasticSearchApiProvider,
      Provider<SearchResponseMapper> responseMapperProvider,
      Provider<String> micrositeProvider) {
    return new SearchApiModule_ProvideSearchApiFactory(elasticSearchApiProvider, responseMapperProvider, micrositeProvider);
  }

  public static SearchApi provideSearchApi(ElasticSearchApi elasticSearchApi,
      SearchResponseMapper responseMapper, String microsite) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException
    // instead of handing null to the caller.
    return Preconditions.checkNotNullFromProvides(SearchApiModule.provideSearchApi(elasticSearchApi, responseMapper, microsite));
  }
}
