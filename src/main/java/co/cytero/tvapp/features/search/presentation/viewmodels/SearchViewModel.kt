/*
 * Runs paged searches for a search screen and turns the results into UI states. The UI pushes
 * query text, filter tags, item clicks and load-more requests into subjects, and reads back search
 * states, focus signals and navigation actions. Query and filter combine into a new search that
 * first clears the paging state. Each new search then switches to a paging stream whose first
 * request is a fresh load and whose later requests come from load-more, each asking the interactor
 * for the page after the items already fetched. No search runs until a filter tag arrives, either
 * from the first loaded filter or from the UI.
 */
package co.cytero.tvapp.features.search.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.common.viewmodels.BaseViewModel
import co.cytero.search.domain.interactor.SearchInteractor
import co.cytero.search.expose.services.entities.Filter
import co.cytero.search.expose.services.entities.SearchItem
import co.cytero.tvapp.features.search.navigation.SearchRef
import co.cytero.tvapp.features.search.presentation.paging.PagingConfig
import co.cytero.tvapp.features.search.presentation.viewdata.FilterViewData
import co.cytero.tvapp.features.search.presentation.viewdata.SearchItemViewData
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.SearchState.AppendItems
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.SearchState.Failure
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.SearchState.NoResults
import co.cytero.tvapp.features.search.presentation.viewmodels.SearchViewModel.SearchState.SetNewItems
import co.cytero.videoapp.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

interface SearchViewModel {

    val filters: Single<List<FilterViewData>>

    val onFilterChangedTrigger: Observer<String>

    val onQueryChangedTrigger: Observer<String>

    val itemClickedTrigger: Observer<String>

    val loadMoreTrigger: Observer<Unit>

    val searchState: Observable<SearchState>

    val focusOnResult: Observable<Unit>

    val navigation: Observable<NavigationAction>

    val isSpeechOrbVisible: Boolean

    class Impl(
        private val interactor: SearchInteractor,
        private val stringResources: StringResources,
        private val filtersViewDataMapper: Mapper<List<Filter>, List<FilterViewData>>,
        private val searchItemsViewDataMapper: Mapper<List<SearchItem>, List<SearchItemViewData>>,
        private val itemClickNavigationMapper: Mapper<SearchItem, NavigationAction>,
        private val pagingConfig: PagingConfig,
        schedulers: SchedulersSet
    ) : BaseViewModel(), SearchViewModel {

        companion object {
            private const val TAG = "SearchViewModel"
            /**
             * Number of states that focusOnResult skips, so the first state it sees after
             * subscribing never requests focus.
             */
            private const val FIRST = 1L
        }

        /**
         * Raw items of the current search only, cleared by reset. Its size is the offset of the
         * next page request, and clicks are resolved by id against it. It is written after
         * observeOn(main), so updates happen on the main scheduler.
         */
        private val fetchedItems = mutableListOf<SearchItem>()
        /**
         * Becomes false once the fetched count reaches the total the backend reports. While false,
         * load-more requests are dropped.
         */
        private val hasMore = AtomicBoolean(true)

        /**
         * On success, the first filter's tag is pushed as the current filter, which seeds the
         * combined query so the initial search runs with that filter. The lambda only runs when
         * the Single is subscribed and succeeds, not while this property is being initialized.
         */
        override val filters =
            interactor.getFilters()
                .doOnSuccess { filtersList ->
                    filtersList.firstOrNull()?.tag?.let {
                        // An empty filter list emits nothing here, so no search starts until the
                        // UI sends a filter.
                        filterChangedSubject.onNext(it)
                    }
                }
                .map(filtersViewDataMapper::map)
                .subscribeOn(schedulers.io)
                .observeOn(schedulers.main)

        private val filterChangedSubject = PublishSubject.create<String>()
        override val onFilterChangedTrigger = filterChangedSubject

        /**
         * The empty default gives combineLatest a query value from the start, so the first filter
         * tag alone starts a search with an empty query.
         */
        private val queryChangedSubject = BehaviorSubject.createDefault("")
        override val onQueryChangedTrigger = queryChangedSubject

        private val itemClickSubject = PublishSubject.create<String>()
        override val itemClickedTrigger = itemClickSubject

        private val loadMoreTriggerSubject = PublishSubject.create<Unit>()
        override val loadMoreTrigger = loadMoreTriggerSubject

        /**
         * Emits once both inputs have a value, then on every change of either. Repeated identical
         * query text is dropped, but a repeated filter tag is not, so reselecting the same filter
         * starts a fresh search. share lets the reset run once per emission even with more than
         * one observer.
         */
        private val newSearchSubject: Observable<QueryParams> =
            Observable.combineLatest(
                queryChangedSubject.distinctUntilChanged(),
                filterChangedSubject
            ) { query: String, filter: String ->
                QueryParams(query, Filter.from(filter))
            }
            .doOnNext {
                // Clears paging state before switchMap starts the new paging stream, so its first
                // request uses offset 0.
                reset()
            }
            .share()

        private val searchSubject = PublishSubject.create<SearchState>()

        override val searchState: Observable<SearchState> = searchSubject

        /**
         * Signals focus for each later SetNewItems. For example, with states SetNewItems,
         * AppendItems, SetNewItems, only the second SetNewItems emits Unit. Because searchSubject
         * does not replay, the skipped state is the first one after this is subscribed.
         */
        override val focusOnResult: Observable<Unit> = searchState
            .skip(FIRST)
            .filter { it is SetNewItems }
            .map { Unit }

        override val navigation: Observable<NavigationAction> =
            itemClickSubject
                .flatMap { videoIdentifier ->
                    fetchedItems.firstOrNull {
                        // A click on an item that is no longer in the fetched list is ignored.
                        it.id == videoIdentifier
                    }?.let { Observable.just(itemClickNavigationMapper.map(it)) }
                        ?: Observable.empty<NavigationAction>()
                }
                .subscribeOn(schedulers.io)
                .observeOn(schedulers.main)

        /**
         * Read once when the view model is created.
         */
        override val isSpeechOrbVisible = interactor.isNotAmazon()

        init {
            // switchMap disposes the previous search's paging stream, so its late responses never
            // reach searchState. concatMapSingle runs requests one at a time, so each offset is
            // read after the previous page was added. For example, with pageSize 20 and total 45,
            // requests go out at offsets 0, 20 and 40; after the third, 45 is not less than 45, so
            // hasMore becomes false.
            newSearchSubject
                .switchMap { (query, filter) ->
                    loadMoreTriggerSubject
                        .map { LoadingBehavior.LOAD_MORE }
                        .startWith(LoadingBehavior.NEW_LOAD)
                        .filter { hasMore.get() }
                        .concatMapSingle { loadingBehavior ->
                            interactor
                                .search(
                                    query = query,
                                    filter = filter,
                                    offset = fetchedItems.size,
                                    pageSize = pagingConfig.pageSize
                                )
                                .observeOn(schedulers.main)
                                .doOnSuccess { searchResult ->
                                    fetchedItems += searchResult.items
                                    // If a page comes back empty while the count is still below
                                    // the total, this stays true and further load-more requests
                                    // keep asking for the same offset.
                                    hasMore.set(fetchedItems.size < searchResult.total)
                                }
                                .map { searchResult ->
                                    searchItemsViewDataMapper.map(searchResult.items)
                                        .let { items ->
                                            when (loadingBehavior) {
                                                // Only a first page can yield NoResults; an empty
                                                // later page becomes an empty AppendItems.
                                                LoadingBehavior.NEW_LOAD ->
                                                    if (items.isEmpty()) {
                                                        NoResults
                                                    } else {
                                                        SetNewItems(items)
                                                    }
                                                LoadingBehavior.LOAD_MORE ->
                                                    AppendItems(items)
                                            }
                                        }
                                }
                                .onErrorReturn {
                                    // Turning errors into a state keeps the paging stream alive.
                                    // Since doOnSuccess did not run, the offset and hasMore are
                                    // unchanged, and the next load-more asks for the same page.
                                    Failure(
                                        stringResources.getString(R.string.search_failed_request_message)
                                    )
                                }
                                .subscribeOn(schedulers.io)
                                .observeOn(schedulers.main)
                        }
                }
                .subscribe(searchSubject::onNext)
                .disposeOnClear()
        }

        /**
         * Called for every new query and filter combination, before any request of that search.
         */
        private fun reset() {
            fetchedItems.clear()
            hasMore.set(true)
        }

        /**
         * Creates an Impl whatever modelClass asks for; the cast is unchecked, so the requested
         * class is not verified here.
         */
        class Factory @Inject constructor(
            private val interactor: SearchInteractor,
            private val stringResources: StringResources,
            private val filtersMapper: Mapper<List<Filter>, List<FilterViewData>>,
            private val searchItemsMapper: Mapper<List<SearchItem>, List<SearchItemViewData>>,
            private val navigationActionMapper: Mapper<SearchItem, NavigationAction>,
            private val pagingConfig: PagingConfig,
            private val schedulers: SchedulersSet
        ) : ViewModelProvider.Factory {

            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>)
                : T = Impl(
                interactor = interactor,
                stringResources = stringResources,
                filtersViewDataMapper = filtersMapper,
                searchItemsViewDataMapper = searchItemsMapper,
                itemClickNavigationMapper = navigationActionMapper,
                pagingConfig = pagingConfig,
                schedulers = schedulers
            ) as T
        }
    }

    /**
     * Destructured into query and filter at the start of each new search's paging stream.
     */
    data class QueryParams(
        val query: String,
        val filter: Filter
    )

    /**
     * Marks whether a response replaces the shown list or extends it.
     */
    enum class LoadingBehavior {
        NEW_LOAD,
        LOAD_MORE
    }

    /**
     * States published to the UI for each completed request of the current search.
     */
    sealed class SearchState {
        data class SetNewItems(val items: List<SearchItemViewData>) : SearchState()
        data class AppendItems(val items: List<SearchItemViewData>) : SearchState()
        object NoResults : SearchState()
        data class Failure(val message: String) : SearchState()
    }

    sealed class NavigationAction {
        class GoToDetails(val arg: SearchRef) : NavigationAction()
        class GoToPlayer(val arg: SearchRef) : NavigationAction()
    }
}
