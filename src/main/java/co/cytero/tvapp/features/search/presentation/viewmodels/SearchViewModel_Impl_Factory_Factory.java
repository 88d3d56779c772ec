/*
 * Builds SearchViewModel.Impl.Factory instances from seven providers: the search interactor,
 * string resources, the filter, search-item and navigation-action mappers, the paging config and
 * the scheduler set. create() wires the providers, while get() resolves every provider at call
 * time and passes the values in order to newInstance, which calls the Factory constructor.
 * newInstance can also be called directly with ready values. Nothing is cached, so each get()
 * returns a new Factory.
 */
package co.cytero.tvapp.features.search.presentation.viewmodels;

import co.cytero.common.patterns.Mapper;
import co.cytero.common.platform.StringResources;
import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.search.domain.interactor.SearchInteractor;
import co.cytero.search.expose.services.entities.Filter;
import co.cytero.search.expose.services.entities.SearchItem;
import co.cytero.tvapp.features.search.presentation.paging.PagingConfig;
import co.cytero.tvapp.features.search.presentation.viewdata.FilterViewData;
import co.cytero.tvapp.features.search.presentation.viewdata.SearchItemViewData;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class SearchViewModel_Impl_Factory_Factory implements Factory<SearchViewModel.Impl.Factory> {
  /**
   * Each provider field is resolved only inside get(), so dependencies are looked up lazily and
   * again on every call.
   */
  private final Provider<SearchInteractor> interactorProvider;

  private final Provider<StringResources> stringResourcesProvider;

  private final Provider<Mapper<List<Filter>, List<FilterViewData>>> filtersMapperProvider;

  private final Provider<Mapper<List<SearchItem>, List<SearchItemViewData>>> searchItemsMapperProvider;

  private final Provider<Mapper<SearchItem, SearchViewModel.NavigationAction>> navigationActionMapperProvider;

  private final Provider<PagingConfig> pagingConfigProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public SearchViewModel_Impl_Factory_Factory(Provider<SearchInteractor> interactorProvider,
      Provider<StringResources> stringResourcesProvider,
      Provider<Mapper<List<Filter>, List<FilterViewData>>> filtersMapperProvider,
      Provider<Mapper<List<SearchItem>, List<SearchItemViewData>>> searchItemsMapperProvider,
      Provider<Mapper<SearchItem, SearchViewModel.NavigationAction>> navigationActionMapperProvider,
      Provider<PagingConfig> pagingConfigProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.interactorProvider = interactorProvider;
    this.stringResourcesProvider = stringResourcesProvider;
    this.filtersMapperProvider = filtersMapperProvider;
    this.searchItemsMapperProvider = searchItemsMapperProvider;
    this.navigationActionMapperProvider = navigationActionMapperProvider;
    this.pagingConfigProvider = pagingConfigProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public SearchViewModel.Impl.Factory get() {
    // Arguments follow the constructor's parameter order. Because all seven types differ,
    // including the three Mapper generic types, any reordering fails to compile rather than
    // miswiring dependencies.
    return newInstance(interactorProvider.get(), stringResourcesProvider.get(), filtersMapperProvider.get(), searchItemsMapperProvider.get(), navigationActionMapperProvider.get(), pagingConfigProvider.get(), schedulersProvider.get());
  }

  public static SearchViewModel_Impl_Factory_Factory create(
      Provider<SearchInteractor> interactorProvider,
      Provider<StringResources> stringResourcesProvider,
      Provider<Mapper<List<Filter>, List<FilterViewData>>> filtersMapperProvider,
      Provider<Mapper<List<SearchItem>, List<SearchItemViewData>>> searchItemsMapperProvider,
      Provider<Mapper<SearchItem, SearchViewModel.NavigationAction>> navigationActionMapperProvider,
      Provider<PagingConfig> pagingConfigProvider,
      Provider<SchedulersSet> schedulersProvider) {
    // Only stores the providers and calls none of them, so no dependency is resolved until get().
    return new SearchViewModel_Impl_Factory_Factory(interactorProvider, stringResourcesProvider, filtersMapperProvider, searchItemsMapperProvider, navigationActionMapperProvider, pagingConfigProvider, schedulersProvider);
  }

  public static SearchViewModel.Impl.Factory newInstance(SearchInteractor interactor,
      StringResources stringResources,
      Mapper<List<Filter>, List<FilterViewData>> filtersMapper,
      Mapper<List<SearchItem>, List<SearchItemViewData>> searchItemsMapper,
      Mapper<SearchItem, SearchViewModel.NavigationAction> navigationActionMapper, PagingConfig pagingConfig,
      SchedulersSet schedulers) {
    // Constructs a fresh Factory on every call, passing the seven dependencies in exactly the
    // order the constructor declares.
    return new SearchViewModel.Impl.Factory(interactor, stringResources, filtersMapper, searchItemsMapper, navigationActionMapper, pagingConfig, schedulers);
  }
}
