/*
 * Wires the search screen. The root view model asks its View for child views, builds the filter,
 * query, list and loading view models through the factory, and ties their lifetimes to itself. The
 * selected filter and the query text flow from their models into the list model. Picking a list
 * item ends query editing and starts a loading view model, whose loaded result goes to the
 * onSearchSelectedItem callback. Separately, visibility and filter changes drive screen tracking.
 */
package co.cytero.core.ui.viewmodel.search

import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.analytics.core.Screen
import co.cytero.core.data.search.FiltersRepository.Filter
import co.cytero.common.viewmodels.BaseViewModel
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object SearchRoot {

    interface ViewModel : Disposable {

        class Impl(
            view: View,
            onBackClicked: (Unit) -> Unit,
            onSearchSelectedItem: (VideoItemLoaded) -> Unit,
            factory: SearchViewModelFactory,
            screenVisibility: Observable<Boolean>,
            screenAnalytics: ScreenAnalytics
        ): BaseViewModel(), ViewModel {

            /**
             * Holds the loading view model for the current selection. Each selection hands a new
             * one to set instead of adding it with +=, and createSearchVideoLoadingView is called
             * inside that set block for every selection.
             */
            private val loadingViewModel = newChildSwapDisposable()

            init {
                // Back clicks are forwarded straight to the caller's callback, and the
                // subscription lives as long as this view model.
                this += view.onBackClicked subscribeNoErrors onBackClicked

                val filtersModel = factory.createSearchFilters(view.createSearchFiltersView())
                this.plusAssign(filtersModel)

                val queryModel = factory.createSearchQueryPanel(view.createSearchQueryView())
                this.plusAssign(queryModel)

                // This has to come after filters and query because it takes their selectedFilter
                // and query streams as its inputs.
                val listModel = factory.createSearchItemsList(
                    view = view.createSearchListItemsView(),
                    currentFilter = filtersModel.selectedFilter,
                    currentQuery = queryModel.query
                )
                this += listModel
                // endEditing runs in doOnNext, so the query panel stops editing before the loading
                // view model for the chosen item is created.
                this += listModel.onItemSelected
                    .doOnNext { queryModel.endEditing() }
                    .subscribeNoErrors { selectedItem ->
                        loadingViewModel.set {
                            factory.createSearchVideoLoadingViewModel(
                                view = view.createSearchVideoLoadingView(),
                                searchItem = selectedItem
                            ).apply {
                                // Inside apply, this is the loading view model, so the
                                // subscription forwarding loaded items to onSearchSelectedItem is
                                // attached to it, not to the root.
                                this += this.onVideoItemLoaded subscribeNoErrors onSearchSelectedItem
                            }
                        }
                    }

                // Track the search screen for the selected filter while the screen is visible
                this += screenVisibility
                    .distinctUntilChanged()
                    .switchMap { isVisible ->
                        if (isVisible) {
                            // switchMap drops the previous inner stream whenever visibility
                            // changes. While hidden, Observable.never emits nothing, so no screen
                            // is tracked. Example: when visible, Movies followed by Movies again
                            // tracks Search.Movies once. After hide and show, a fresh
                            // distinctUntilChanged starts, so the next Movies emission is tracked
                            // again.
                            filtersModel.selectedFilter
                                .map { filter ->
                                    when (filter) {
                                        // This when is an expression with no else branch, so any
                                        // new Filter value needs a branch here.
                                        Filter.Movies -> Screen.Search.Movies
                                        Filter.Series -> Screen.Search.Series
                                        Filter.Videos -> Screen.Search.Videos
                                        Filter.LiveEvents -> Screen.Search.LiveEvents
                                        Filter.Moments -> Screen.Search.Moments
                                    }
                                }.distinctUntilChanged()
                        } else Observable.never()
                    } subscribeNoErrors screenAnalytics::trackScreen
            }

        }

    }


    /**
     * Supplies one view per child view model in the type each factory method expects, plus the
     * stream of back clicks.
     */
    interface View {

        fun createSearchFiltersView(): SearchFilters.View

        fun createSearchQueryView(): SearchQueryPanel.View

        fun createSearchListItemsView(): SearchItemsList.View

        fun createSearchVideoLoadingView(): SearchVideoLoading.View

        val onBackClicked: Observable<Unit>

    }

}
