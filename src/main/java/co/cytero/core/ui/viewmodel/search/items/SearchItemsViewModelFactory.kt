package co.cytero.core.ui.viewmodel.search.items

import co.cytero.core.data.entity.search.SearchItem

interface SearchItemsViewModelFactory {

    /**
     * isFirst marks the first hit of a new result.
     */
    fun createSearchListItem(
        item: SearchItem,
        isFirst: Boolean
    ): SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>
}
