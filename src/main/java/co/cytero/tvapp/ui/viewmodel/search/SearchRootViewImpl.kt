/*
 * Binds the search screen's root layout to SearchRoot.View, looking up its sections once and
 * creating each child view on the same parent. If the parent is a FrameLayoutWithFocusInterceptor,
 * d-pad moves are chained from search bar to filters to list, and back up the same way.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.view.View
import android.view.View.FOCUS_DOWN
import android.view.View.FOCUS_UP
import android.view.ViewGroup
import co.cytero.core.ui.viewmodel.search.SearchFilters
import co.cytero.core.ui.viewmodel.search.SearchItemsList
import co.cytero.core.ui.viewmodel.search.SearchQueryPanel
import co.cytero.core.ui.viewmodel.search.SearchRoot
import co.cytero.core.ui.viewmodel.search.SearchVideoLoading
import co.cytero.extenstions.ViewUtils
import co.cytero.tvapp.ui.widgets.FrameLayoutWithFocusInterceptor
import co.cytero.videoapp.R
import io.reactivex.Observable

class SearchRootViewImpl(private val parent: ViewGroup) : SearchRoot.View {

    private val searchBar = parent.findViewById<View>(R.id.search_bar_view)
    private val filters = parent.findViewById<View>(R.id.filters_group_focus_wrapper)
    private val list = parent.findViewById<View>(R.id.list)
    private val searchBarEditText = parent.findViewById<View>(R.id.searchEditText)

    init {
        if (parent is FrameLayoutWithFocusInterceptor) {
            // Picks the view that takes focus for a key press, based on which section holds focus
            // now, and returns null in every other case. Example: with focus in the filters, down
            // goes to the list and up goes to the edit text.
            parent.focusInterceptor = { _, keyCode ->
                val absoluteDirection = ViewUtils.toAbsoluteDirection(keyCode)
                when {
                    searchBar.hasFocus() -> when (absoluteDirection) {
                        // Moving down from the bar enters the filters at their first focusable
                        // view for that direction, or gives null if they have none.
                        FOCUS_DOWN -> filters.getFocusables(absoluteDirection).firstOrNull()
                        else -> null
                    }
                    filters.hasFocus() -> when (absoluteDirection) {
                        FOCUS_DOWN -> list
                        FOCUS_UP -> searchBarEditText
                        else -> null
                    }
                    list.hasFocus() -> when (absoluteDirection) {
                        FOCUS_UP -> filters.getFocusables(absoluteDirection).firstOrNull()
                        else -> null
                    }
                    else -> null
                }
            }
        }
    }

    /**
     * Never emits, so back presses are not reported through this view.
     */
    override val onBackClicked: Observable<Unit> = Observable.never()

    override fun createSearchFiltersView(): SearchFilters.View = SearchFilters.View.Impl(parent, R.layout.tv_item_search_filter_radio_button)

    override fun createSearchQueryView(): SearchQueryPanel.View = SearchQueryPanelImpl.View.Impl(parent)

    override fun createSearchListItemsView(): SearchItemsList.View = SearchItemsListViewImpl(parent)

    override fun createSearchVideoLoadingView(): SearchVideoLoading.View = SearchVideoLoadingImpl.ViewImpl()
}
