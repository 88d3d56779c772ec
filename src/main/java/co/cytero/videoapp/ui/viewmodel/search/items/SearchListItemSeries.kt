package co.cytero.videoapp.ui.viewmodel.search.items

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase

/**
 * A series hit: its title and poster; it shares the movie row layout.
 */
object SearchListItemSeries {

    interface View : SearchListItemRow.View<SearchItem.Series> {

        class Impl(itemView: android.view.View) : SearchListItemRow.ViewImpl<SearchItem.Series>(itemView), View
    }

    interface ViewModel : SearchListItemBase.ViewModel<SearchItem.Series, View> {

        class Impl(item: SearchItem.Series) : SearchListItemRow.ViewModelImpl<SearchItem.Series, View>(item), ViewModel
    }
}
