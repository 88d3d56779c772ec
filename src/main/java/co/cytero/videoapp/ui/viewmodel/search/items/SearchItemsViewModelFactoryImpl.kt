/*
 * Turns one search hit into the view model of its list row: each kind of SearchItem gets the Impl
 * of its own row object, built around that hit. The result is typed against the base view and
 * plain SearchItem, so the list can hold every kind together.
 */
package co.cytero.videoapp.ui.viewmodel.search.items

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchItemsViewModelFactory
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.di.dependencies.SearchDependencies

/**
 * The phone's result rows; the phone does nothing special with the first hit.
 */
class SearchItemsViewModelFactoryImpl(
    @Suppress("unused") private val dependencies: SearchDependencies
) : SearchItemsViewModelFactory {

    /**
     * The when has no else branch, so a new kind of SearchItem must get a branch here before this
     * compiles.
     */
    override fun createSearchListItem(
        item: SearchItem,
        isFirst: Boolean
    ): SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View> = when (item) {
        is SearchItem.Movie -> SearchListItemMovie.ViewModel.Impl(item)
        is SearchItem.Series -> SearchListItemSeries.ViewModel.Impl(item)
        is SearchItem.Video -> SearchListItemVideo.ViewModel.Impl(item)
        is SearchItem.LiveEvent -> SearchListItemLiveEvent.ViewModel.Impl(item)
    }
}
