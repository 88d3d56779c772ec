/*
 * Adapts the search feature's SearchApi into the core SearchApiService through
 * SearchDependenciesModule.provideSearchApiService. The factory holds only a provider of
 * SearchApi. get() fetches it and passes it to the static method, which can also be called
 * directly by a caller that already holds a SearchApi.
 */
package co.cytero.di.modules.search;

import co.cytero.core.data.network.service.SearchApiService;
import co.cytero.search.data.api.SearchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchDependenciesModule_ProvideSearchApiServiceFactory implements Factory<SearchApiService> {
  private final Provider<SearchApi> searchApiProvider;

  public SearchDependenciesModule_ProvideSearchApiServiceFactory(Provider<SearchApi> searchApiProvider) {
    this.searchApiProvider = searchApiProvider;
  }

  @Override
  public SearchApiService get() {
    return provideSearchApiService(searchApiProvider.get());
  }

  public static SearchDependenciesModule_ProvideSearchApiServiceFactory create(
      Provider<SearchApi> searchApiProvider) {
    return new SearchDependenciesModule_ProvideSearchApiServiceFactory(searchApiProvider);
  }

  public static SearchApiService provideSearchApiService(SearchApi searchApi) {
    // A null from the module method throws here instead of reaching the injection site.
    return Preconditions.checkNotNullFromProvides(SearchDependenciesModule.provideSearchApiService(searchApi));
  }
}
