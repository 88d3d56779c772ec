/*
 * Binds the search screen's text field to the search panel contract. View.Impl finds the field and
 * turns its text changes into trimmed strings. ViewModelImpl subscribes to them at construction
 * and republishes each into a BehaviorSubject, so late subscribers get the latest query. The
 * factory builds the view model from a view that must be this file's View.
 */
package co.cytero.videoapp.ui.viewmodel.search

import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import co.cytero.common.viewmodels.BaseViewModel
import co.cytero.core.ui.viewmodel.search.SearchQueryPanel
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R

import com.jakewharton.rxbinding2.widget.textChanges

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The phone's query field: the EditText R.id.searchEditText of the search screen.
 */
object SearchQueryPanelImpl {

    interface View : SearchQueryPanel.View {

        /**
         * The text of the field, from its current text on.
         */
        val queryChanges: Observable<String>

        fun endEditing()

        class Impl(parent: ViewGroup) : View {

            private val editText: EditText = parent.findViewById(R.id.searchEditText)

            // Trimming makes " cat " and "cat" the same query, and blank input becomes an empty
            // string.
            override val queryChanges: Observable<String> = editText.textChanges().map { it.toString().trim() }

            override fun endEditing() {
                editText.clearFocus()
                val keyboard = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                keyboard.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }
    }

    class ViewModelImpl(private val view: View) : BaseViewModel(), SearchQueryPanel.ViewModel {

        override val query = BehaviorSubject.create<String>()

        init {
            this += view.queryChanges subscribeNoErrors query
        }

        override fun endEditing() = view.endEditing()
    }

    class ViewModelFactoryImpl(
        @Suppress("unused") private val dependencies: SearchDependencies
    ) : SearchQueryPanel.ViewModelFactory {

        /**
         * The cast throws ClassCastException for a SearchQueryPanel.View that is not this file's
         * View.
         */
        override fun createSearchQueryPanel(view: SearchQueryPanel.View): SearchQueryPanel.ViewModel =
            ViewModelImpl(view as View)
    }
}
