/*
 * Movie rows add nothing to SearchListItemRow; these interfaces give them a view type and a view
 * model type of their own, which the factory builds and the list binds together.
 */
package co.cytero.videoapp.ui.viewmodel.search.items

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase

/**
 * A movie hit: its title and poster, in list_item_search_movie_type.
 */
object SearchListItemMovie {

    interface View : SearchListItemRow.View<SearchItem.Movie> {

        class Impl(itemView: android.view.View) : SearchListItemRow.ViewImpl<SearchItem.Movie>(itemView), View
    }

    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.Movie, View> {

        class Impl(item: SearchItem.Movie) : SearchListItemRow.ViewModelImpl<SearchItem.Movie, View>(item), ViewModel
    }
}
