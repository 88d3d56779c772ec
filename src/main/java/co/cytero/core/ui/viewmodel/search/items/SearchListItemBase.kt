package co.cytero.core.ui.viewmodel.search.items

import co.cytero.core.data.entity.search.SearchItem

import io.reactivex.disposables.Disposable

/**
 * One row of the search results: the view model is bound to a row view while the row is shown.
 */
object SearchListItemBase {

    interface View

    interface ViewModel<out S : SearchItem, out V : View> : Disposable {

        val item: S

        fun bind(view: @UnsafeVariance V, onItemSelected: (S) -> Unit)

        fun unbind()
    }
}
