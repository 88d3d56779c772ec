/*
 * Holds the state of a paged video search and publishes it through three BehaviorSubjects: feature
 * state, the loading state of the current filter, and a shared mutable SearchState. Pages arriving
 * from SearchHelper callbacks are cached per filter type and query, together with that key's
 * loading state and last page size, so returning to an earlier filter shows its cached items
 * again. Changing the filter type or query copies the cached data for the new key into
 * SearchState, emits it, and may call loadData. loadData asks for the next page only while the
 * feature is active and the current key is not loading, failed or fully loaded. idle() clears
 * every cache and restarts from the default filter type.
 */
package co.cytero.videoapp.ui.viewmodel.search;

import android.content.Context;

import androidx.core.util.Pair;

import co.cytero.core.analytics.Analytics;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.Screen;
import co.cytero.core.analytics.ScreenSelection;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.AlertHelper;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class SearchRepository implements ISearchRepository {

    /**
     * Mutable object that is emitted again on every refresh, so subscribers hold the same instance
     * and see later changes; idle() replaces it with a fresh one.
     */
    private SearchState searchState = new SearchState();

    private final BehaviorSubject<FeatureState> featureState = BehaviorSubject.createDefault(FeatureState.IDLE);

    /**
     * Carries only the loading state of the current filter key, looked up from loadingStates on
     * each publish.
     */
    private final BehaviorSubject<SearchState.LoadingState> loadingState =
            BehaviorSubject.createDefault(SearchState.LoadingState.IDLE);

    private final BehaviorSubject<SearchState> searchStateSubject =
            BehaviorSubject.createDefault(searchState);

    /**
     * Accumulated items per key, grown page by page in setVideoItemsReceived.
     */
    private final HashMap<FilterKey, List<VideoItem>> receivedVideoItems = new HashMap<>();
    /**
     * Size of the most recent page per key, copied into SearchState so observers can tell how much
     * the last page added.
     */
    private final HashMap<FilterKey, Integer> lastReceivedCount = new HashMap<>();

    private final HashMap<FilterKey, SearchState.LoadingState> loadingStates = new HashMap<>();

    private final SearchHelper searchHelper;
    private SearchState.FilterType defaultFilterType = SearchState.FilterType.MOVIES;

    @Inject
    public SearchRepository(Context context) {
        // Callbacks report the term, offset and type the request was made with, so results are
        // filed under that key even if the user has switched filters since; a failure also shows a
        // toast.
        searchHelper = new SearchHelper(context, new SearchHelper.SearchListener() {
            @Override
            public void onSearchSuccess(List<VideoItem> items, int from, SearchState.FilterType type, String term) {
                setVideoItemsReceived(term, from, type, items);
            }

            @Override
            public void onSearchFail(Throwable error, int from, SearchState.FilterType type, String term) {
                setItemReceivingFailed(term, from, type);
                AlertHelper.toast(context, R.string.error_request_failed);
            }
        });

        // Analytics pipeline: it pairs the active flag with the filter type and drops repeats of
        // the same pair, so the many refreshes after page loads report nothing. A screen is
        // reported only while active, for example once when switching from MOVIES to SERIES, or
        // again when the feature goes from inactive to active with the same type.
        onSearchState()
                .map(state -> new Pair<>(state.isActiveState(), state.getFilterType()))
                .distinctUntilChanged((previous, current) -> previous.first == current.first && previous.second == current.second)
                .filter(pair -> pair.first)
                .map(pair -> pair.second)
                .map(filterType -> {
                    switch (filterType) {

                        case MOVIES:
                            return Screen.SEARCH_MOVIES;

                        case VIDEOS:
                            return Screen.SEARCH_VIDEOS;

                        case SCENES:
                            return Screen.SEARCH_MOMENTS;

                        case SERIES:
                            return Screen.SEARCH_SERIES;

                        default:
                            return null;
                    }
                })
                .subscribe(screen -> AnalyticsHelper.goingToScreen(new ScreenSelection(screen)));
    }

    @Override
    public Observable<SearchState.LoadingState> onLoadingStateChanged() {
        // Each subscriber gets the current value first, then only real changes, because refreshes
        // often republish the same state.
        return loadingState.distinctUntilChanged();
    }

    @Override
    public Observable<SearchState> onSearchState() {
        // No de-duplication here: every refresh re-emits the same SearchState object, since its
        // contents change in place.
        return searchStateSubject;
    }

    @Override
    public Observable<FeatureState> onFeatureStateChanged() {
        return featureState.distinctUntilChanged();
    }

    @Override
    public boolean isIdle() {
        return featureState.getValue() == FeatureState.IDLE;
    }

    @Override
    public boolean isActive() {
        return featureState.getValue() == FeatureState.ACTIVE;
    }

    @Override
    public boolean isWaiting() {
        // Waiting maps to WAITING_ACTIVE, which setFeatureState and loadData do not treat as
        // active.
        return featureState.getValue() == FeatureState.WAITING_ACTIVE;
    }

    @Override
    public void idle() {
        // The feature state is set on the old SearchState before the swap; the fresh one starts
        // with activeState false, which matches IDLE. The refresh then publishes the new state and
        // IDLE loading for the default key.
        setFeatureState(FeatureState.IDLE);
        searchState = new SearchState();
        searchState.setFilterType(defaultFilterType);
        receivedVideoItems.clear();
        lastReceivedCount.clear();
        loadingStates.clear();
        refreshBySearchState();
    }

    @Override
    public void active() {
        setFeatureState(FeatureState.ACTIVE);
        refreshBySearchState();
    }

    @Override
    public void waiting() {
        setFeatureState(FeatureState.WAITING_ACTIVE);
        refreshBySearchState();
    }

    /**
     * Only ACTIVE sets the active flag in SearchState; this flag drives the analytics pipeline in
     * the constructor.
     */
    private void setFeatureState(FeatureState state) {
        searchState.setActiveState(FeatureState.ACTIVE == state);
        featureState.onNext(state);
    }

    /**
     * Key seen by the previous refreshVideoItemsList call, used to detect a change of key.
     */
    private FilterKey prevFilterKey = null;

    /**
     * Copies the cached items and last page size for the current key into searchState and sets the
     * reset flag when the key changed. Example: MOVIES "cat" to SERIES "cat" gives a new key, so
     * reset is true; a second page for the same key, passed false, keeps reset false so observers
     * can append. A key with no cache gets EMPTY_LIST and a count of 0.
     */
    private void refreshVideoItemsList(boolean filterChanged) {
        FilterKey filterKey = new FilterKey(searchState.getFilterType(), searchState.getFilterQuery());
        if (filterChanged || prevFilterKey == null || !prevFilterKey.equals(filterKey)) {
            searchState.setResetVideosRequested(true);
        } else {
            searchState.setResetVideosRequested(false);
        }

        searchState.setLastReceivedCount(lastReceivedCount.get(filterKey));
        prevFilterKey = filterKey;

        List<VideoItem> videoItems = receivedVideoItems.get(filterKey);
        if (videoItems != null) {
            searchState.setVideoItems(videoItems);
        } else {
            searchState.setVideoItems(SearchState.EMPTY_LIST);
        }
    }

    @Override
    public void setFilterType(SearchState.FilterType type) {
        // loadData runs only on a real change. Switching back to a key whose state is
        // FIRST_PAGE_LOADED asks for its next page, at an offset equal to the cached size.
        boolean filterChanged = type != searchState.getFilterType();
        searchState.setFilterType(type);
        refreshVideoItemsList(filterChanged);
        refreshBySearchState();
        if (filterChanged) {
            loadData();
        }
    }

    @Override
    public void setDefaultFilterType(SearchState.FilterType filterType) {
        // The default is also applied at once, and idle() reuses it after a reset.
        this.defaultFilterType = filterType;
        setFilterType(defaultFilterType);
    }

    @Override
    public void setFilterQuery(String filterQuery, boolean force) {
        // filterQuery must be non-null because equals is called on it. The stored query starts as
        // null, so the first call always counts as a change. force reloads an unchanged query,
        // still subject to loadData's guards.
        boolean queryChanged = !filterQuery.equals(searchState.getFilterQuery());
        searchState.setFilterQuery(filterQuery);
        refreshVideoItemsList(queryChanged);
        refreshBySearchState();
        if (force || queryChanged) {
            loadData();
        }
    }

    /**
     * Value key for the caches, built from type and query; equals and hashCode handle nulls, so
     * the initial null query is a valid key.
     */
    private class FilterKey {
        SearchState.FilterType filterType;
        String filterQuery;

        public FilterKey(SearchState.FilterType filterType, String filterQuery) {
            this.filterType = filterType;
            this.filterQuery = filterQuery;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FilterKey filterKey = (FilterKey) o;

            if (filterType != null ? !filterType.equals(filterKey.filterType) : filterKey.filterType != null)
                return false;
            return filterQuery != null ? filterQuery.equals(filterKey.filterQuery) : filterKey.filterQuery == null;
        }

        @Override
        public int hashCode() {
            int result = filterType != null ? filterType.hashCode() : 0;
            result = 31 * result + (filterQuery != null ? filterQuery.hashCode() : 0);
            return result;
        }
    }

    /**
     * Looks up the current key's loading state and stores IDLE on first lookup, so loadData and
     * later publishes find an entry.
     */
    private SearchState.LoadingState getCurrentSearchLoadingState() {
        FilterKey curKey = new FilterKey(searchState.getFilterType(), searchState.getFilterQuery());
        SearchState.LoadingState searchLoadingState = loadingStates.get(curKey);

        if (searchLoadingState == null) {
            searchLoadingState = SearchState.LoadingState.IDLE;
            loadingStates.put(curKey, searchLoadingState);
        }

        return searchLoadingState;
    }

    private void setItemReceivingStarted(String filterQuery, int from, SearchState.FilterType filterType) {
        FilterKey key = new FilterKey(filterType, filterQuery);
        // An offset of 0 marks a first-page load and any other offset marks loading more; the
        // state published next is the current key's, which is this key when called from loadData.
        loadingStates.put(key, from == 0 ? SearchState.LoadingState.LOADING : SearchState.LoadingState.LOADING_MORE);
        loadingState.onNext(getCurrentSearchLoadingState());
    }

    private void setItemReceivingFailed(String filterQuery, int from, SearchState.FilterType filterType) {
        FilterKey key = new FilterKey(filterType, filterQuery);
        // If the user has moved to another key meanwhile, the failure is only recorded, and the
        // published state belongs to the new key. A key in a failed state is not requested again
        // until idle() clears loadingStates.
        loadingStates.put(key, from == 0
                ? SearchState.LoadingState.FAILED_LOAD_FIRST
                : SearchState.LoadingState.FAILED_LOAD_MORE);
        loadingState.onNext(getCurrentSearchLoadingState());
    }

    private void setVideoItemsReceived(String filterQuery, int from,
                                       SearchState.FilterType filterType,
                                       List<VideoItem> items) {

        DPLog.d("loadedData filterType = %s, filterQuery = %s,  size = %s", filterType, filterQuery, items.size());

        FilterKey key = new FilterKey(filterType, filterQuery);

        List<VideoItem> videoItemList = receivedVideoItems.get(key);
        // Recorded before merging, so it is the size of this page alone, not the running total.
        lastReceivedCount.put(key, items.size());

        // append only when the page continues the list already held for this key
        if (videoItemList == null || videoItemList.size() != from) {
            // Example: with 20 items held, from=20 appends to give 40, while from=0 or any
            // mismatched offset replaces the list with this page.
            videoItemList = items;
        } else {
            videoItemList.addAll(items);
        }

        receivedVideoItems.put(key, videoItemList);
        // An empty page means FULLY_LOADED whatever the offset, which stops further loadData calls
        // for this key.
        loadingStates.put(key, items.size() == 0
                ? SearchState.LoadingState.FULLY_LOADED
                : from == 0
                ? SearchState.LoadingState.FIRST_PAGE_LOADED
                : SearchState.LoadingState.MORE_PAGE_LOADED);

        // A first page forces the reset flag so observers replace what they show. The refresh uses
        // the current key, so results for another key stay only in the cache.
        refreshVideoItemsList(from == 0);
        refreshBySearchState();
    }

    @Override
    public void refreshBySearchState() {
        DPLog.dtrace(4, "Refresh by search state called");
        // The loading state is published before the search state, so it is current by the time the
        // SearchState arrives.
        loadingState.onNext(getCurrentSearchLoadingState());
        searchStateSubject.onNext(searchState);
    }


    /**
     * Label sent with the analytics search event for each filter type.
     */
    private String getSearchActionByFilterType(SearchState.FilterType filterType) {

        switch (filterType) {

            case MOVIES:
                return "Movies";

            case VIDEOS:
                return "Videos";

            case SCENES:
                return "Moments";

            case SERIES:
                return "Series";

            default:
                return null;
        }
    }

    @Override
    public void loadData() {
        // An IDLE or loaded key may proceed; loading, failed or fully loaded keys return without a
        // request.
        SearchState.LoadingState loadingState = getCurrentSearchLoadingState();
        if (loadingState.isLoading() || loadingState.isFailed() ||
                loadingState == SearchState.LoadingState.FULLY_LOADED)
            return;

        String filterQuery = searchState.getFilterQuery();

        if (!isActive()) return;

        SearchState.FilterType filterType = searchState.getFilterType();
        // The items shown for the current key equal its cached list, so their count is the next
        // offset: 40 items request from 40 as LOADING_MORE, and 0 items request a first page as
        // LOADING.
        int currentCount = searchState.getVideoItems().size();

        setItemReceivingStarted(filterQuery, currentCount, filterType);

        DPLog.dtrace(4, "loadData filterType = %s, filterQuery = %s,  currentSize = %s", filterType, filterQuery, currentCount);

        searchHelper.query(filterType, filterQuery, currentCount);
        Analytics.sendSearchEvent(getSearchActionByFilterType(filterType), filterQuery);
    }

    /**
     * Only ACTIVE allows loadData to query; WAITING_ACTIVE keeps the feature inactive for loading
     * and for analytics.
     */
    public enum FeatureState {
        IDLE,
        ACTIVE,
        WAITING_ACTIVE
    }
}
