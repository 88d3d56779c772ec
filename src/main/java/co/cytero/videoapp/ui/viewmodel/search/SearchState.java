/*
 * Mutable snapshot of the search screen that the repository fills and re-emits: active flag,
 * filter type and query, the items for the current key, the size of the last page and whether
 * observers should reset their list. LoadingState lists the phases of paged loading, and its two
 * predicates let the repository block new requests while loading or after a failure.
 */
package co.cytero.videoapp.ui.viewmodel.search;

import co.cytero.core.api.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class SearchState {

    /**
     * One list object shared by every instance with no items, so it is the same object across
     * states.
     */
    public static final ArrayList<VideoItem> EMPTY_LIST = new ArrayList<>(0);
    private boolean activeState;
    private FilterType filterType = FilterType.MOVIES;
    /**
     * Starts as null; FilterKey accepts a null query, and the repository treats the first real
     * query as a change.
     */
    private String filterQuery = null;
    /**
     * True when the current filter key differs from the last one shown, or when a first page
     * arrived; false means the items extend what observers already hold.
     */
    private boolean resetVideosRequested;
    private List<VideoItem> videoItems = EMPTY_LIST;
    private int lastReceivedCount = 0;

    public void setResetVideosRequested(boolean resetVideosRequested) {
        this.resetVideosRequested = resetVideosRequested;
    }

    public boolean isResetVideosRequested() {
        return resetVideosRequested;
    }

    public void setActiveState(boolean activeState) {
        this.activeState = activeState;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public void setFilterQuery(String filterQuery) {
        this.filterQuery = filterQuery;
    }

    public void setVideoItems(List<VideoItem> videoItems) {
        this.videoItems = videoItems;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public String getFilterQuery() {
        return filterQuery;
    }

    public List<VideoItem> getVideoItems() {
        return videoItems;
    }

    public boolean isActiveState() {
        return activeState;
    }

    public void setLastReceivedCount(Integer lastReceivedCount) {
        // The repository passes a map lookup that is null for keys with no page yet, so null
        // becomes 0.
        this.lastReceivedCount = lastReceivedCount != null ? lastReceivedCount : 0;
    }

    public int getLastReceivedCount() {
        return lastReceivedCount;
    }

    @Override
    public String toString() {
        // Prints the whole item list as well as its size, so the output grows with the results.
        return "SearchState{" +
                "activeState=" + activeState +
                ", filterType=" + filterType +
                ", filterQuery='" + filterQuery + '\'' +
                ", resetVideosRequested=" + resetVideosRequested +
                ", lastReceivedCount=" + lastReceivedCount +
                ", videoItemsSize=" + videoItems.size() +
                ", videoItems=" + videoItems +
                '}';
    }

    public enum FilterType {
        MOVIES,
        VIDEOS,
        SCENES,
        SERIES
    }

    /**
     * A first page moves from LOADING to FIRST_PAGE_LOADED, later pages from LOADING_MORE to
     * MORE_PAGE_LOADED, and an empty page ends in FULLY_LOADED; failures split by whether the
     * offset was 0.
     */
    public enum LoadingState {
        IDLE,
        LOADING,
        FIRST_PAGE_LOADED,
        LOADING_MORE,
        MORE_PAGE_LOADED,
        FULLY_LOADED,
        FAILED_LOAD_FIRST,
        FAILED_LOAD_MORE;

        public boolean isLoading() {
            switch (this) {
                case LOADING:
                case LOADING_MORE:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isFailed() {
            switch (this) {
                case FAILED_LOAD_FIRST:
                case FAILED_LOAD_MORE:
                    return true;
                default:
                    return false;
            }
        }
    }
}
