/*
 * Supplies a SearchService by taking a SearchApi from the given provider and passing it to
 * SearchServiceModule.provideSearchService. The API is resolved on each get() call and nothing is
 * cached here, so any reuse depends on the provider and the module.
 */
package co.cytero.tvapp.features.search.di.modules.domain.services;

import co.cytero.search.data.api.SearchApi;
import co.cytero.search.expose.services.SearchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchServiceModule_ProvideSearchServiceFactory implements Factory<SearchService> {
  private final Provider<SearchApi> apiProvider;

  public SearchServiceModule_ProvideSearchServiceFactory(Provider<SearchApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public SearchService get() {
    return provideSearchService(apiProvider.get());
  }

  public static SearchServiceModule_ProvideSearchServiceFactory create(
      Provider<SearchApi> apiProvider) {
    return new SearchServiceModule_ProvideSearchServiceFactory(apiProvider);
  }

  public static SearchService provideSearchService(SearchApi api) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException
    // instead of passing null on to the caller.
    return Preconditions.checkNotNullFromProvides(SearchServiceModule.provideSearchService(api));
  }
}
