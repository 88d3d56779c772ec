/*
 * Base RecyclerView adapter that shows one list of items with a single row layout.
 * onCreateViewHolder inflates the layout and hands the view to the subclass's createViewHolder,
 * and onBindViewHolder passes each position's item to that holder's bind. The adapter keeps the
 * list it was given and changes it in place.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ItemListAdapter extends RecyclerView.Adapter {
    private final int layoutResId;
    /**
     * Kept by reference, so addItem and clearItems also change the caller's list; neither of them
     * notifies the RecyclerView.
     */
    private List items;

    public ItemListAdapter(int layoutResId, List items) {
        super();

        this.layoutResId = layoutResId;
        this.items = items;
    }

    public abstract ItemViewHolder createViewHolder(View view);

    public void addItem(Object item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public final List getItems() {
        return items;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = inflater.inflate(getLayoutResId(), parent, false);
        return createViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // All items share one layout, so its resource id doubles as the view type.
    @Override
    public int getItemViewType(int position) {
        return getLayoutResId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }
}
