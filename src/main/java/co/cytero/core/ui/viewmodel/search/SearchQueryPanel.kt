package co.cytero.core.ui.viewmodel.search

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The query field of the search screen; each app builds its own.
 */
object SearchQueryPanel {

    interface View

    interface ViewModel : Disposable {

        /**
         * The current query, from the start.
         */
        val query: Observable<String>

        fun endEditing()
    }

    interface ViewModelFactory {
        fun createSearchQueryPanel(view: View): ViewModel
    }
}
