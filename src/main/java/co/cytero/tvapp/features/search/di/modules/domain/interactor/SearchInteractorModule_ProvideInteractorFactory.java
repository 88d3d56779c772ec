/*
 * Supplies the SearchInteractor by passing a FiltersRepository, a SearchService and
 * ApplicationSettings to SearchInteractorModule.provideInteractor. The three dependencies arrive
 * as providers at construction and are resolved only when get() runs. The static provideInteractor
 * lets a caller with ready instances skip the providers. A null from the module method becomes a
 * NullPointerException.
 */
package co.cytero.tvapp.features.search.di.modules.domain.interactor;

import co.cytero.search.domain.interactor.SearchInteractor;
import co.cytero.search.domain.repository.FiltersRepository;
import co.cytero.search.expose.services.SearchService;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchInteractorModule_ProvideInteractorFactory implements Factory<SearchInteractor> {
  private final Provider<FiltersRepository> filtersRepositoryProvider;

  private final Provider<SearchService> searchServiceProvider;

  private final Provider<ApplicationSettings> applicationSettingsProvider;

  public SearchInteractorModule_ProvideInteractorFactory(
      Provider<FiltersRepository> filtersRepositoryProvider,
      Provider<SearchService> searchServiceProvider,
      Provider<ApplicationSettings> applicationSettingsProvider) {
    this.filtersRepositoryProvider = filtersRepositoryProvider;
    this.searchServiceProvider = searchServiceProvider;
    this.applicationSettingsProvider = applicationSettingsProvider;
  }

  @Override
  public SearchInteractor get() {
      // Each call resolves the three providers in argument order, filters repository first, and
      // asks the module for an interactor again; nothing is cached here.
      return provideInteractor(filtersRepositoryProvider.get(), searchServiceProvider.get(), applicationSettingsProvider.get());
  }

  public static SearchInteractorModule_ProvideInteractorFactory create(
      Provider<FiltersRepository> filtersRepositoryProvider,
      Provider<SearchService> searchServiceProvider,
      Provider<ApplicationSettings> applicationSettingsProvider) {
    return new SearchInteractorModule_ProvideInteractorFactory(filtersRepositoryProvider, searchServiceProvider, applicationSettingsProvider);
  }

  public static SearchInteractor provideInteractor(FiltersRepository filtersRepository,
      SearchService searchService, ApplicationSettings applicationSettings) {
    // The arguments are passed through unchecked; only the returned interactor is tested for null.
    return Preconditions.checkNotNullFromProvides(SearchInteractorModule.provideInteractor(filtersRepository, searchService, applicationSettings));
  }
}
