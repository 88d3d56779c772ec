/*
 * Shows search results as a paged list that is rebuilt each time the selected filter changes. For
 * each filter, createList asks the view for a list view of the matching ViewItemsType and builds a
 * list view model. That model's page loader pairs each page request with the latest query, calls
 * the search endpoint for the filter and turns the results into item view models. Query changes
 * refresh the list, configuration changes update the span count, and item selections are passed on
 * through onItemSelected. itemsDisposable holds the item view models of the current result set and
 * is cleared whenever a first page is requested again.
 */
package co.cytero.core.ui.viewmodel.search

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.service.SearchApiService
import co.cytero.core.data.search.FiltersRepository.Filter
import co.cytero.core.data.search.FiltersRepository.Filter.LiveEvents
import co.cytero.core.data.search.FiltersRepository.Filter.Moments
import co.cytero.core.data.search.FiltersRepository.Filter.Movies
import co.cytero.core.data.search.FiltersRepository.Filter.Series
import co.cytero.core.data.search.FiltersRepository.Filter.Videos
import co.cytero.core.ui.viewmodel.PageViewData
import co.cytero.core.ui.viewmodel.base.BaseListWithPagination
import co.cytero.core.ui.viewmodel.search.items.SearchListItemBase
import co.cytero.common.viewmodels.BaseViewModel
import co.cytero.core.util.ScreenConfiguration
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.withLatestFrom
import co.cytero.videoapp.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import com.gojuno.koptional.None

object SearchItemsList {

    /**
     * Resource ids the view uses to show errors and empty results, and to size items, for one kind
     * of search result.
     */
    enum class ViewItemsType(
        @StringRes val inlineErrorMessage: Int,
        @StringRes val errorMessage: Int,
        @StringRes val noItemsMessage: Int,
        @DimenRes val itemWidth: Int
    ) {
        Video(
            R.string.search_error,
            R.string.search_error,
            R.string.search_no_videos_found,
            R.dimen.search_item_width_video
        ),
        Live(
            R.string.search_error,
            R.string.search_error,
            R.string.search_no_live_events_found,
            R.dimen.search_item_width_live_event
        ),
        Movie(
            R.string.search_error,
            R.string.search_error,
            R.string.search_no_movies_found,
            R.dimen.search_item_width_movie
        ),
        Series(
            R.string.search_error,
            R.string.search_error,
            R.string.search_no_series_found,
            R.dimen.search_item_width_series,
        )
    }

    interface View {

        fun updateSpanCount(type: ViewItemsType)

        /**
         * Called once per filter change, so each filter gets its own list view.
         */
        fun createListView(type: ViewItemsType): BaseListWithPagination.View<SearchListItemBase.ViewModel<SearchItem, SearchListItemBase.View>, SearchItem>

    }

    interface ViewModel : Disposable {

        val onItemSelected: Observable<SearchItem>

        class Impl(
            private val view: View,
            private val factory: SearchViewModelFactory,
            private val apiService: SearchApiService,
            private val schedulers: SchedulersSet,
            private val onConfigurationChange: Observable<ScreenConfiguration>,
            currentFilter: Observable<Filter>,
            private val currentQuery: Observable<String>
        ) : BaseViewModel(), ViewModel {

            // Holds the list view model for the current filter; createList replaces it through set
            // on every distinct filter.
            private val listDisposable = newChildSwapDisposable()
            // Collects the item view models created for the current result set, across all of its
            // loaded pages.
            private val itemsDisposable = newChildDisposable()
            // A PublishSubject, so a subscriber only receives selections made after it subscribes.
            override val onItemSelected = PublishSubject.create<SearchItem>()

            init {

                // distinctUntilChanged keeps a repeated emission of the same filter from
                // rebuilding the list and repeating the search.
                plusAssign(currentFilter
                    .distinctUntilChanged()
                    .subscribeNoErrors { createList(it) }
                )

            }

            private fun createList(filter: Filter) {
                listDisposable.set {

                    val type = when (filter) {
                        Movies -> ViewItemsType.Movie
                        Series -> ViewItemsType.Series
                        // Videos and Moments share the Video layout, but getSearchCall still sends
                        // them to separate endpoints.
                        Videos, Moments -> ViewItemsType.Video
                        LiveEvents -> ViewItemsType.Live
                    }

                    val listView = view.createListView(type)

                    val listViewModel = factory.createList(listView) { pageSource ->
                        pageSource
                            .withLatestFrom(currentQuery)
                            .switchMapSingle { (prevPageData, query) ->

                                if (prevPageData is None) {
                                    // A None previous page means a first page is being loaded for
                                    // a new result, so the items of the previous result set are
                                    // cleared first.
                                    itemsDisposable.clear()
                                }

                                if (query.isNotEmpty()) {
                                    val pageData = prevPageData.toNullable()
                                    // The page after the previous one: no previous page gives page
                                    // 1, and a previous page 2 gives page 3.
                                    val nextPageNumber = (pageData?.currentPageNumber ?: 0) + 1
                                    getSearchCall(filter, query, nextPageNumber)
                                        .map {
                                            when (it) {
                                                is NetworkResult.Success -> {
                                                    // Only the first item of a first page is flagged as
                                                    // new; later pages pass false for every item.
                                                    val pageItems = mapSearchItems(
                                                        it.data.data,
                                                        prevPageData is None
                                                    )
                                                    // The total comes from the response metadata, and
                                                    // the page number is the one that was requested.
                                                    PageViewData.Success(
                                                        it.data.meta.total,
                                                        nextPageNumber,
                                                        pageItems
                                                    )
                                                }

                                                is NetworkResult.Error -> {
                                                    // A failed request becomes Error and drops any data
                                                    // from the response.
                                                    PageViewData.Error
                                                }

                                            }

                                        }

                                } else {
                                    // An empty query yields Nothing without calling the network.
                                    Single.just(PageViewData.Nothing)

                                }

                            }

                    }

                    // Passes selections from the list on to this view model's onItemSelected.
                    listViewModel += listViewModel
                        .onItemSelected
                        .subscribeNoErrors(onItemSelected)

                    // The first query is applied immediately, later changes are debounced
                    val refreshObservable = Observable.merge(
                        currentQuery.take(1),
                        currentQuery
                            .skip(1)
                            .debounce(
                                SEARCH_QUERY_CHANGES_DEBOUNCE,
                                TimeUnit.MILLISECONDS,
                                schedulers.computation
                            )
                    )
                        .distinctUntilChanged()

                    // The trailing distinctUntilChanged drops a debounced query equal to the
                    // previous one, so typing and erasing a letter within 500 ms causes no second
                    // refresh. The flag passed to refresh is true only for an empty query.
                    listViewModel += refreshObservable
                        .subscribeNoErrors { listViewModel.refresh(it.isEmpty()) }

                    // Updates the span count on the main scheduler for the current type, and only
                    // when the configuration actually changes.
                    listViewModel += onConfigurationChange
                        .distinctUntilChanged()
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.updateSpanCount(type) }

                    // This list view model is the value that listDisposable holds for the current
                    // filter.
                    listViewModel
                }

            }

            // Each item view model is added to itemsDisposable, so the next new result can clear
            // it.
            private fun mapSearchItems(
                items: List<SearchItem>,
                isNewResult: Boolean
            ) = items
                .mapIndexed { i, searchItem ->
                    factory.createSearchListItem(searchItem, isNewResult && i == 0)
                        .also { itemsDisposable += it }
                }

            // Picks one endpoint per filter; the when covers every filter, so adding a filter
            // requires a new branch here and in createList.
            private fun getSearchCall(filter: Filter, query: String, page: Int) =
                when (filter) {
                    Movies -> apiService.searchMovies(query, page)
                    Series -> apiService.searchSeries(query, page)
                    Videos -> apiService.searchVideos(query, page)
                    LiveEvents -> apiService.searchEvents(query, page)
                    Moments -> apiService.searchMoments(query, page)
                }

            private companion object {

                /**
                 * The debounce, in milliseconds, for query changes after the first one: typing
                 * "cat" quickly produces one search 500 ms after the last keystroke.
                 */
                const val SEARCH_QUERY_CHANGES_DEBOUNCE = 500L

            }

        }

    }

}
