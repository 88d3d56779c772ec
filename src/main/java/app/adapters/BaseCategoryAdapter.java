/*
 * Adds paging to ContentAdapter for one category row. addItems appends a fetched page and notifies
 * the inserted range, and setTotalContents updates the known total. onBindViewHolder asks for the
 * next page. requestedAt holds the item count at the last request, so the listener is asked once
 * per list size. release drops the listener, which stops any further requests.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listitems.AdapterManager;
import app.ui.cards.ContentAdapter;

/**
 * Items of one category, loaded page by page: binding the last item while fewer than the total
 * are held asks the listener for the next page, once for each list size.
 */
public class BaseCategoryAdapter extends ContentAdapter {

    private final Object id;
    private final int position;
    private int totalContents;
    private String title;
    private LoadMoreListener loadMoreListener;
    /**
     * -1 means nothing has been requested yet, and no real count equals it.
     */
    private int requestedAt = -1;

    public BaseCategoryAdapter(List items, Object id, int totalContents, int position, String title,
            AdapterManager manager, LoadMoreListener loadMoreListener) {
        super(items, manager);
        this.id = id;
        this.totalContents = totalContents;
        this.position = position;
        this.title = title;
        this.loadMoreListener = loadMoreListener;
    }

    public void setTotalContents(int totalContents) {
        this.totalContents = totalContents;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItems(List newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void release() {
        loadMoreListener = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int count = getItemCount();
        // With 20 of 50 items held, binding position 19 requests offset 20. Binding that row again
        // does nothing until addItems grows the count, for example to 40, which leads to the next
        // request at offset 40. Once count reaches totalContents, no request is made.
        if (loadMoreListener != null && position == count - 1 && count < totalContents && count != requestedAt) {
            requestedAt = count;
            // this.position is the category's position; the parameter named position shadows it in
            // this method.
            loadMoreListener.onLoadMoreContent(id, count, this.position);
        }
    }
}
