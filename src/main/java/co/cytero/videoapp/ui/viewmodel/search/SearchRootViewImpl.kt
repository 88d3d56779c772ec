/*
 * Supplies the search screen's sub-views, each one built over the parent view group this class
 * receives. onBackClicked is a click stream from btn_back, looked up once at construction, so that
 * view must already be in the parent by then. Each create method returns a new instance on every
 * call, and the filter view is built with a radio-button row layout.
 */
package co.cytero.videoapp.ui.viewmodel.search

import android.view.View
import android.view.ViewGroup

import co.cytero.core.ui.viewmodel.search.SearchFilters
import co.cytero.core.ui.viewmodel.search.SearchItemsList
import co.cytero.core.ui.viewmodel.search.SearchQueryPanel
import co.cytero.core.ui.viewmodel.search.SearchRoot
import co.cytero.core.ui.viewmodel.search.SearchVideoLoading
import co.cytero.extenstions.find
import co.cytero.videoapp.R

import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable

class SearchRootViewImpl(
    private val parent: ViewGroup
) : SearchRoot.View {

    override val onBackClicked: Observable<Unit> = parent.find<View>(R.id.btn_back).clicks()

    override fun createSearchFiltersView(): SearchFilters.View {
        return SearchFilters.View.Impl(parent, R.layout.item_search_filter_radio_button)
    }

    override fun createSearchQueryView(): SearchQueryPanel.View = SearchQueryPanelImpl
        .View
        .Impl(parent)

    override fun createSearchListItemsView(): SearchItemsList.View = SearchItemsListViewImpl(parent)

    override fun createSearchVideoLoadingView(): SearchVideoLoading.View = SearchVideoLoadingImpl
        .ViewImpl(parent)
}
