/*
 * Exposes the mapper that turns a single SearchItem into a SearchViewModel.NavigationAction. The
 * mapper is fetched from ViewModelMappersModule on each get() call, with no caching in this
 * factory.
 */
package co.cytero.tvapp.features.search.di.modules.viewmodel.mappers;

import co.cytero.common.patterns.Mapper;
import co.cytero.search.expose.services.entities.SearchItem;
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewModelMappersModule_ProvideNavigationActionMapperFactory implements Factory<Mapper<SearchItem, SearchViewModel.NavigationAction>> {
  @Override
  public Mapper<SearchItem, SearchViewModel.NavigationAction> get() {
    return provideNavigationActionMapper();
  }

  public static ViewModelMappersModule_ProvideNavigationActionMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Mapper<SearchItem, SearchViewModel.NavigationAction> provideNavigationActionMapper() {
    // Throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(ViewModelMappersModule.provideNavigationActionMapper());
  }

  private static final class InstanceHolder {
    /**
     * Built once, when create() first touches InstanceHolder, and shared by all callers because
     * the factory has no fields.
     */
    private static final ViewModelMappersModule_ProvideNavigationActionMapperFactory INSTANCE = new ViewModelMappersModule_ProvideNavigationActionMapperFactory();
  }
}
