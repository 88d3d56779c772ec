/*
 * Contract for the search feature's state holder: callers switch it between idle, active and
 * waiting, set the filter type and query, and trigger page loads, while observers follow feature,
 * loading and search state through Observables.
 */
package co.cytero.videoapp.ui.viewmodel.search;

import io.reactivex.Observable;

public interface ISearchRepository {

    Observable<SearchRepository.FeatureState> onFeatureStateChanged();

    boolean isIdle();

    boolean isActive();

    boolean isWaiting();

    void idle();

    void active();

    void waiting();

    void setFilterType(SearchState.FilterType type);

    void setDefaultFilterType(SearchState.FilterType type);

    void setFilterQuery(String query, boolean forceRefresh);

    Observable<SearchState.LoadingState> onLoadingStateChanged();

    void refreshBySearchState();

    void loadData();

    Observable<SearchState> onSearchState();
}
