package app.adapters;

/**
 * Asked for the next page of a category row: its id, the number of items it holds and the
 * category's position.
 */
public interface LoadMoreListener {
    void onLoadMoreContent(Object id, int offset, int position);
}
