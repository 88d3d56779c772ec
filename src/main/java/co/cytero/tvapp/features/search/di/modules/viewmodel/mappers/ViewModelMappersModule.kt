/*
 * Provides the presentation-layer mappers for search: a filters list to filter view data, a search
 * items list to item view data, and a single search item to a SearchViewModel.NavigationAction.
 * None of the providers has dependencies, and because they are unscoped, each injection gets a new
 * mapper instance.
 */
package co.cytero.tvapp.features.search.di.modules.viewmodel.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.search.expose.services.entities.Filter
import co.cytero.search.expose.services.entities.SearchItem
import co.cytero.tvapp.features.search.presentation.viewdata.FilterViewData
import co.cytero.tvapp.features.search.presentation.viewdata.SearchItemViewData
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel
import co.cytero.tvapp.features.search.presentation.viewmodels.mappers.FiltersMapper
import co.cytero.tvapp.features.search.presentation.viewmodels.mappers.ItemClickNavigationActionMapper
import co.cytero.tvapp.features.search.presentation.viewmodels.mappers.SearchItemsMapper
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object ViewModelMappersModule {

    @Provides
    @JvmStatic
    fun provideFiltersMapper(): Mapper<List<Filter>, List<FilterViewData>> = FiltersMapper()

    @Provides
    @JvmStatic
    fun provideSearchItemsMapper(): Mapper<List<SearchItem>, List<SearchItemViewData>> = SearchItemsMapper()

    /**
     * This mapper takes one SearchItem rather than a list, so it yields the navigation action for
     * a single chosen item.
     */
    @Provides
    @JvmStatic
    fun provideNavigationActionMapper(): Mapper<SearchItem, SearchViewModel.NavigationAction> = ItemClickNavigationActionMapper()

}
