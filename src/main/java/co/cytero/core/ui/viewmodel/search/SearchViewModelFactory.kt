/*
 * Builds the search view models from one shared set of dependencies. Impl takes the pagination,
 * items, query panel and loading factory interfaces by delegation to the objects it receives, and
 * writes only the root, filters and items list methods itself. It passes itself as the factory to
 * the root and the items list, so both reach every creation method through a single reference. The
 * configuration and visibility streams held by its constructor are handed on unchanged to each
 * list and root it creates.
 */
package co.cytero.core.ui.viewmodel.search

import co.cytero.core.data.search.FiltersRepository.Filter
import co.cytero.core.ui.viewmodel.base.BaseListWithPagination
import co.cytero.core.ui.viewmodel.search.items.SearchItemsViewModelFactory
import co.cytero.core.util.ScreenConfiguration
import co.cytero.di.dependencies.SearchDependencies

import io.reactivex.Observable

/**
 * Combining the child factory interfaces lets SearchRoot.ViewModel.Impl build its whole tree of
 * view models from one factory parameter.
 */
interface SearchViewModelFactory:
    BaseListWithPagination.Factory,
    SearchItemsViewModelFactory,
    SearchQueryPanel.ViewModelFactory,
    SearchVideoLoading.ViewModelFactory {
    fun createSearchFilters(view: SearchFilters.View): SearchFilters.ViewModel
    fun createSearchItemsList(
        view: SearchItemsList.View,
        currentFilter: Observable<Filter>,
        currentQuery: Observable<String>
    ): SearchItemsList.ViewModel
    fun createSearchRoot(
        view: SearchRoot.View,
        onBackClicked: (Unit) -> Unit,
        onSearchSelectedItem: (VideoItemLoaded) -> Unit
    ): SearchRoot.ViewModel


    /**
     * The pagination delegate is built once per Impl with the dependencies' scheduler set. The
     * other three delegates are supplied by the caller.
     */
    class Impl(
        private val dependencies: SearchDependencies,
        private val onConfigurationChange: Observable<ScreenConfiguration>,
        private val screenVisibility: Observable<Boolean>,
        searchItemsFactory: SearchItemsViewModelFactory,
        searchQueryPanelFactory: SearchQueryPanel.ViewModelFactory,
        searchLoadingFactory: SearchVideoLoading.ViewModelFactory
    ): SearchViewModelFactory,
        BaseListWithPagination.Factory by BaseListWithPagination.Factory.Impl(dependencies.provideSchedulersSet()),
        SearchItemsViewModelFactory by searchItemsFactory,
        SearchQueryPanel.ViewModelFactory by searchQueryPanelFactory,
        SearchVideoLoading.ViewModelFactory by searchLoadingFactory {

        override fun createSearchRoot(
            view: SearchRoot.View,
            onBackClicked: (Unit) -> Unit,
            onSearchSelectedItem: (VideoItemLoaded) -> Unit
        ): SearchRoot.ViewModel {
            // Screen analytics is fetched from dependencies on each call, while screenVisibility
            // is the same stream for every root this factory builds.
            return SearchRoot.ViewModel.Impl(
                view = view,
                onBackClicked = onBackClicked,
                onSearchSelectedItem = onSearchSelectedItem,
                factory = this,
                screenVisibility = screenVisibility,
                screenAnalytics = dependencies.provideScreenAnalytics()
            )
        }

        override fun createSearchFilters(view: SearchFilters.View): SearchFilters.ViewModel {
            // The filter this model publishes as selectedFilter becomes the list's currentFilter
            // in SearchRoot.
            return SearchFilters.ViewModel.Impl(
                view = view,
                filterRepository = dependencies.provideFiltersRepository(),
                schedulers = dependencies.provideSchedulersSet()
            )
        }

        override fun createSearchItemsList(
            view: SearchItemsList.View,
            currentFilter: Observable<Filter>,
            currentQuery: Observable<String>
        ): SearchItemsList.ViewModel {
            // Passing factory = this gives the list the delegated item and pagination factories.
            // onConfigurationChange is passed through unchanged.
            return SearchItemsList.ViewModel.Impl(
                view = view,
                factory = this,
                apiService = dependencies.provideSearchApi(),
                schedulers = dependencies.provideSchedulersSet(),
                onConfigurationChange = onConfigurationChange,
                currentFilter = currentFilter,
                currentQuery = currentQuery
            )
        }

    }

}
