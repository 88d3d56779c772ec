/*
 * Supplies the FiltersRepository that FilterRepositoryModule builds from StringResources and an
 * IDataRepository. get() resolves both providers, string resources first, and hands them to the
 * static provideFiltersRepository. That method fails with a NullPointerException if the module
 * returns null. create and the constructor only store the providers.
 */
package co.cytero.tvapp.features.search.di.modules.domain.repositories;

import co.cytero.common.data.IDataRepository;
import co.cytero.common.platform.StringResources;
import co.cytero.search.domain.repository.FiltersRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FilterRepositoryModule_ProvideFiltersRepositoryFactory implements Factory<FiltersRepository> {
  private final Provider<StringResources> stringResourcesProvider;

  private final Provider<IDataRepository> dataRepositoryProvider;

  public FilterRepositoryModule_ProvideFiltersRepositoryFactory(
      Provider<StringResources> stringResourcesProvider,
      Provider<IDataRepository> dataRepositoryProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  @Override
  public FiltersRepository get() {
      // No repository is kept between calls, so each get() triggers both provider lookups and a
      // new module call; whether the same repository comes back depends on what the module method
      // returns.
      return provideFiltersRepository(stringResourcesProvider.get(), dataRepositoryProvider.get());
  }

  public static FilterRepositoryModule_ProvideFiltersRepositoryFactory create(
      Provider<StringResources> stringResourcesProvider,
      Provider<IDataRepository> dataRepositoryProvider) {
    return new FilterRepositoryModule_ProvideFiltersRepositoryFactory(stringResourcesProvider, dataRepositoryProvider);
  }

  public static FiltersRepository provideFiltersRepository(StringResources stringResources,
      IDataRepository dataRepository) {
    return Preconditions.checkNotNullFromProvides(FilterRepositoryModule.provideFiltersRepository(stringResources, dataRepository));
  }
}
