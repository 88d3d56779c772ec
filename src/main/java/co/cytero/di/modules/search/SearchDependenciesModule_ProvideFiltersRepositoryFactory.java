/*
 * Supplies the core-layer FiltersRepository by passing the search domain's FiltersRepository to
 * SearchDependenciesModule.provideFiltersRepository. get() pulls the domain repository from the
 * injected provider and hands it to the static provide method, which rejects a null result.
 */
package co.cytero.di.modules.search;

import co.cytero.core.data.search.FiltersRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchDependenciesModule_ProvideFiltersRepositoryFactory implements Factory<FiltersRepository> {
  private final Provider<co.cytero.search.domain.repository.FiltersRepository> filtersProvider;

  public SearchDependenciesModule_ProvideFiltersRepositoryFactory(
      Provider<co.cytero.search.domain.repository.FiltersRepository> filtersProvider) {
    this.filtersProvider = filtersProvider;
  }

  @Override
  public FiltersRepository get() {
    // Each call asks the provider anew, so whether callers share one repository depends on that
    // provider's scope.
    return provideFiltersRepository(filtersProvider.get());
  }

  public static SearchDependenciesModule_ProvideFiltersRepositoryFactory create(
      Provider<co.cytero.search.domain.repository.FiltersRepository> filtersProvider) {
    return new SearchDependenciesModule_ProvideFiltersRepositoryFactory(filtersProvider);
  }

  public static FiltersRepository provideFiltersRepository(
      co.cytero.search.domain.repository.FiltersRepository filters) {
    return Preconditions.checkNotNullFromProvides(SearchDependenciesModule.provideFiltersRepository(filters));
  }
}
