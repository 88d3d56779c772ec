/*
 * Callbacks a search screen receives: loading and progress flags, recent searches, channel lists,
 * paired result lists, errors with retry, the switch between suggestions and results, and close.
 */
package app.search;

import java.util.List;

import tv.perception.android.net.ApiException;

public interface SearchCallback {
    public void onChannelsLoaded(List<String> items);

    public void onEmpty();

    public void onError(ApiException apiException);

    public void onLoading(boolean loading);

    public void onProgress(boolean loading);

    public void onRecentSearches(SearchService.SearchResults searchResults);

    public void onRetry();

    public void onResults(boolean clearList, List<String> items, List<String> items2);

    public void onSearchDone();

    public void onViewState(boolean showSuggestions, boolean fast);

    public void onClose();
}
