/*
 * Drives a search screen with RxJava. A typed query arrives through showTitle, which restarts a
 * debounce posted on the Handler and reloads suggestions at once. When the delay runs out,
 * showResults cancels pending work, reloads stored history and starts the search. Each repository
 * call is built as an Observable that works on the io scheduler and delivers on the Android main
 * thread, and a dedicated Subscriber passes its results to the view. The three Subscription fields
 * and the handler are the state that cancelPending, clearSearch and onDestroy tear down. After
 * onDestroy the view and repository are null, so later emissions and calls fall through their null
 * checks.
 */
package app.search;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import app.recentsearch.RecentSearch;
import app.recentsearch.RecentSearchDatabase;
import app.state.Session;
import app.util.FileLogger;

import subscriptions.Subscriptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.net.ApiException;

public class SearchPresenter implements SearchUi {

    /**
     * These start as empty subscriptions rather than null. cancelPending and onDestroy later set
     * them to null, so every use checks for null before calling isUnsubscribed.
     */
    private Subscription searchSubscription = Subscriptions.createEmpty();
    private Subscription historySubscription = Subscriptions.createEmpty();
    private Subscription suggestionSubscription = Subscriptions.createEmpty();
    /**
     * The constructor creates this with no Looper argument, so it binds to the Looper of the
     * constructing thread. It holds the pending debounced search, and every
     * removeCallbacksAndMessages(null) call drops it.
     */
    public Handler handler;
    /**
     * Holds the query from the previous showTitle call. getSearchDelay compares against it, so it
     * must be updated only after the delay has been computed.
     */
    private String lastQuery;
    private SearchService repository;
    private SearchCallback view;


    public SearchPresenter(SearchCallback callback) {
        this.handler = new Handler();
        this.lastQuery = "";
        this.view = callback;
        this.repository = new SearchService();
    }

    private Observable buildSearchObservable(String query) {
        return repository.clearSearchObservable(query, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable buildFavoriteObservable(String query) {
        return repository.saveSearchObservable(query, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the subscriber for stored history. isItemsCleared is captured and passed to onResults
     * unchanged: showItems and clearSearch pass true, while showResults passes false.
     */
    private Subscriber createResultsObserver(final boolean isItemsCleared) {
        return new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.logInfo("[search] onError e:" + e);
            }

            @Override
            public void onNext(Object o) {
                handlePair((Pair) o);
            }

            public void handlePair(Pair list) {
                // getView reads the field on each call, so an emission that arrives after
                // onDestroy has nulled the view is dropped here.
                if (list == null || getView(SearchPresenter.this) == null) {
                    return;
                }
                List favorites = (List) list.first;
                List recents = (List) list.second;
                // Both lists are capped at 50 entries
                if (favorites != null) {
                    // subList returns a view over the emitted list. For example, 70 favorites
                    // become indices 0 to 49, while a list of 12 stays whole.
                    favorites = favorites.subList(0, Math.min(favorites.size(), 50));
                }
                if (recents != null) {
                    recents = recents.subList(0, Math.min(recents.size(), 50));
                }
                getView(SearchPresenter.this).onResults(isItemsCleared, favorites, recents);
            }
        };
    }

    private Observable createHistoryObservable() {
        return repository.recentSearchesObservable(Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable createSearchObservable(String query) {
        return repository.searchAllObservable(query, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each search gets a fresh SparseArray, so result groups from an earlier, cancelled search
     * never count toward this search's empty check.
     */
    private Subscriber createSearchObserver() {
        final SparseArray results = new SparseArray<>();
        return new Subscriber() {
            @Override
            public void onCompleted() {
                if (getView(SearchPresenter.this) != null) {
                    getView(SearchPresenter.this).onLoading(false);
                    // The view gets onProgress(true) only when no non-empty group was stored
                    // during the whole search.
                    if (results.size() == 0) {
                        getView(SearchPresenter.this).onProgress(true);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.logInfo("[search] onError e:" + e);
                // Only an ApiException turns off the loading indicator and reaches the view. Any
                // other error is only logged.
                if (e instanceof ApiException &&
                        getView(SearchPresenter.this) != null) {
                    getView(SearchPresenter.this).onLoading(false);
                    getView(SearchPresenter.this).onError((ApiException) e);
                }
            }

            @Override
            public void onNext(Object result) {
                handleResult((SearchService.SearchResults) result);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (getView(SearchPresenter.this) != null) {
                    getView(SearchPresenter.this).onClose();
                    getView(SearchPresenter.this).onProgress(false);
                    getView(SearchPresenter.this).onLoading(true);
                }
            }

            public void handleResult(SearchService.SearchResults list) {
                // Null or empty groups are skipped, so they neither reach the view nor count in
                // results. A later group of the same type replaces the earlier one in the
                // SparseArray.
                if (list != null && list.getItems() != null && !list.getItems().isEmpty()) {
                    results.put(list.getType(), list.getItems());
                    if (getView(SearchPresenter.this) != null) {
                        getView(SearchPresenter.this).onRecentSearches(list);
                    }
                }
            }
        };
    }

    private Observable createSuggestionObservable(String query) {
        return repository.suggestionsObservable(query, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber createHistoryObserver() {
        return new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.logInfo("[search] onError e:" + e);
            }

            @Override
            public void onNext(Object o) {
                handleChannels((List) o);
            }

            public void handleChannels(List list) {
                if (getView(SearchPresenter.this) != null) {
                    getView(SearchPresenter.this).onChannelsLoaded(list);
                }
            }
        };
    }

    /**
     * This is the target of the debounced Runnable. It passes forceRefresh false, so the
     * suggestion subscription that showTitle started survives cancelPending.
     */
    private void runSearch(String query) {
        showResults(query, false);
    }

    private void performSearch(String query) {
        FileLogger.logInfo("[SEARCH] fetching search for term: " + query);
        if (view != null) {
            view.onLoading(true);
        }
        if (repository != null) {
            // The lowercased query is both sent to the repository and logged, so "News" becomes
            // "news". The previous searchSubscription is not cancelled here; showResults calls
            // cancelPending first.
            String lowerCase = query.toLowerCase();
            searchSubscription = createSearchObservable(lowerCase)
                    .subscribe(createSearchObserver());
            SearchLogHelper.setLogSearch(lowerCase);
        }
    }

    private void loadSuggestions(String query) {
        // Only the latest suggestion request may deliver, so the previous one is unsubscribed
        // before the new one starts.
        if (suggestionSubscription != null && !suggestionSubscription.isUnsubscribed()) {
            suggestionSubscription.unsubscribe();
        }
        // Suggestions are delivered through createHistoryObserver, which means they reach
        // onChannelsLoaded.
        suggestionSubscription = createSuggestionObservable(query)
                .subscribe(createHistoryObserver());
    }

    private void loadHistory(boolean isItemsCleared) {
        historySubscription = createHistoryObservable()
                .subscribe(createResultsObserver(isItemsCleared));
    }

    private Runnable createSearchRunnable(String query) {
        return () -> runSearch(query);
    }

    private void saveHistoryEntry(RecentSearch recentSearch) {
        // Try-with-resources closes the database after the save, even if save throws. The write
        // runs on the calling thread.
        try (RecentSearchDatabase database = new RecentSearchDatabase(App.getContext())) {
            database.save(recentSearch);
        }
    }

    @Override
    public void showQuery(String query) {
        // A null or empty query does nothing. Otherwise the view state is set and the query is
        // stored through showError.
        if (view != null && !TextUtils.isEmpty(query)) {
            view.onViewState(true, false);
            showError(query);
        }
    }

    @Override
    public void showHint(String query) {
        // The local entry is removed first, whether or not the user is logged in. The remote call
        // runs only for a logged-in session, and its result is ignored apart from logging errors.
        try (RecentSearchDatabase database = new RecentSearchDatabase(App.getContext())) {
            database.deleteByTerm(query);
        }
        if (repository != null && Session.isLoggedIn()) {
            buildSearchObservable(query)
                    .subscribe(o -> { }, e -> FileLogger.logInfo("[search] onError e:" + e));
        }
    }

    @Override
    public void showResults(String query, boolean forceRefresh) {
        if (view != null && query != null) {
            // An empty query resets the screen through clearSearch instead of searching. A null
            // query is ignored entirely.
            if (query.isEmpty()) {
                clearSearch();
                view.onRetry();
                return;
            }
            // Running search and history work is cancelled first. With forceRefresh the
            // suggestions are cancelled too, and then reloaded for the same query.
            cancelPending(forceRefresh);
            loadHistory(false);
            view.onEmpty();
            if (forceRefresh) {
                loadSuggestions(query);
            }
            performSearch(query);
        }
    }

    @Override
    public void showError(String query) {
        // A history entry is saved, stamped with the current time in milliseconds, before the
        // optional remote call.
        saveHistoryEntry(new RecentSearch(Calendar.getInstance().getTimeInMillis(), query));
        if (repository != null && Session.isLoggedIn()) {
            buildFavoriteObservable(query)
                    .subscribe(o -> { }, e -> FileLogger.logInfo("[search] onError e:" + e));
        }
    }

    @Override
    public void showTitle(String query) {
        // Dropping every pending message before posting means only the last query typed within the
        // delay window is searched.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(createSearchRunnable(query),
                (long) getSearchDelay(query));
        // Suggestions load at once on each keystroke and are not debounced. lastQuery is set last,
        // so the delay above was computed against the previous query.
        loadSuggestions(query);
        lastQuery = query;
    }
    @Override
    public void showItems(String query, ArrayList items) {
        // A non-empty query with null or empty items shows the empty state with onProgress(true).
        // A non-empty query with items changes nothing. A null or empty query reloads history with
        // isItemsCleared true.
        if (view != null) {
            if (query != null && !query.isEmpty()) {
                if (items == null || items.isEmpty()) {
                    view.onEmpty();
                    view.onProgress(true);
                }
            } else {
                loadHistory(true);
                view.onEmpty();
            }
        }
    }

    // The longer a growing query gets, the shorter the debounce delay (at least 150 ms)
    public float getSearchDelay(String query) {
        // A null or empty query gets a delay of 0, so runSearch is posted at once. showResults
        // then ignores a null query and clears the screen for an empty one.
        if (query == null || query.isEmpty()) {
            return 0.0f;
        }
        // Examples with lastQuery "ab": "abc" gives max(0.15, 1 - 3/4) = 0.25, so 250 ms. "abcde"
        // gives 1 - 5/4, which is below 0.15, so about 150 ms. Any query of two characters or
        // fewer is not longer than lastQuery and gives 750 ms.
        if (query.length() > lastQuery.length()) {
            return ((float) Math.max(0.15000000596046448d, 1.0d - ((((double) query.length())
                    * 1.0d) / 4.0d))) * 1000.0f;
        } else {
            return 750.0f;
        }
    }

    @Override
    public void onDestroy() {
        // Releases all three subscriptions and any pending callbacks, then resets the view.
        // Finally it nulls the view and the repository, and the null checks in the other methods
        // rely on this.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }

        if (historySubscription != null && !historySubscription.isUnsubscribed()) {
            historySubscription.unsubscribe();
        }

        if (suggestionSubscription != null && !suggestionSubscription.isUnsubscribed()) {
            suggestionSubscription.unsubscribe();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (this.view != null) {
            this.view.onEmpty();
            this.view.onRetry();
        }

        searchSubscription = null;
        historySubscription = null;
        suggestionSubscription = null;
        view = null;
        repository = null;
    }

    /**
     * The parameter only decides whether the suggestion subscription is cancelled too. Search and
     * history are always cancelled and nulled, and the view's loading indicator is turned off
     * first.
     */
    public void cancelPending(boolean isNewSuggestion) {
        if (this.view != null) {
            this.view.onLoading(false);
        }
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        if (historySubscription != null && !historySubscription.isUnsubscribed()) {
            historySubscription.unsubscribe();
            historySubscription = null;
        }
        if (isNewSuggestion && suggestionSubscription != null
                && !suggestionSubscription.isUnsubscribed()) {
            suggestionSubscription.unsubscribe();
            suggestionSubscription = null;
        }
    }

    public void clearSearch() {
        // Cancels search and history but leaves suggestions running. It then drops the debounced
        // search and reloads history with isItemsCleared true.
        cancelPending(false);
        handler.removeCallbacksAndMessages(null);
        if (view != null) {
            view.onSearchDone();
            view.onProgress(false);
            loadHistory(true);
            view.onEmpty();
            view.onRetry();
        }
    }

    /**
     * Static accessor used by the inner subscribers. It returns the current field, which is null
     * after onDestroy.
     */
    static SearchCallback getView(SearchPresenter presenter) {
        return presenter.view;
    }
}
