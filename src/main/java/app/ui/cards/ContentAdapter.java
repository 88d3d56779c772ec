package app.ui.cards;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listitems.AdapterManager;

/**
 * Holds the item list and hands view types, view creation and binding to the AdapterManager, which
 * always gets the whole list plus the position.
 */
public class ContentAdapter extends RecyclerView.Adapter {

    protected List items;
    protected AdapterManager delegate;

    public ContentAdapter(List items, AdapterManager delegate) {
        this.items = items;
        this.delegate = delegate;
    }

    /**
     * Method for getting an item on a specific position
     *
     * @param pos position
     * @return object
     */
    public Object getItem(int pos) {
        // Returns null instead of throwing when no list is set or pos is at or past the end.
        return items != null && pos < items.size() ? items.get(pos) : null;
    }

    /**
     * Method for getting items
     *
     * @return items
     */
    public List getItems() {
        return items;
    }

    /**
     * Method for clearing the adapter
     */
    public void clearItems() {
        if (items != null) {
            notifyItemRangeRemoved(0, getItemCount());
            items.clear();
        }
    }

    /**
     * Method for removing an item
     *
     * @param item object to be removed
     */
    public void removeItem(Object item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Method for setting items
     *
     * @param items new items
     */
    public void setItems(List items) {
        // A null list is ignored and the current items stay. The given list is kept by reference,
        // so later changes to it show up here.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Zero when no list is set, so an adapter built with null shows nothing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(items, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        delegate.bindViewHolder(items, position, viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createViewHolder(parent, viewType);
    }

}
