/*
 * Keeps Selectable items in a SortedList ordered by rank and shows them in a RecyclerView. View
 * types, holder creation and binding are delegated to an AdapterManager, which receives the whole
 * list together with a position. The SortedList callback forwards each insertion, removal, move or
 * change to the matching notifyItem call, so callers only add or clear items.
 */
package sortedlist;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.ui.choice.Selectable;
import app.listitems.AdapterManager;

public class SortedAdapter extends RecyclerView.Adapter {

    private AdapterManager binder;
    private SortedList items;

    public SortedAdapter(AdapterManager binder) {
        this.binder = binder;
        // compare relies on rank, which must give a consistent ordering. An added item that the
        // callback reports as the same item replaces the existing one instead of being duplicated,
        // and onChanged is raised only when areContentsTheSame returns false.
        this.items = new SortedList(Selectable.class, new SortedList.Callback<Selectable>() {
            @Override
            public int compare(Selectable o1, Selectable o2) {
                return o1.rank(o2);
            }

            @Override
            public void onChanged(int startPosition, int itemCount) {
                SortedAdapter.this.notifyItemRangeChanged(startPosition, itemCount);
            }

            @Override
            public boolean areItemsTheSame(Selectable item1, Selectable item2) {
                return item1.isSameItem(item2);
            }

            @Override
            public boolean areContentsTheSame(Selectable oldItem, Selectable newItem) {
                return oldItem.isContentSame(newItem);
            }

            @Override
            public void onInserted(int position, int count) {
                SortedAdapter.this.notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                SortedAdapter.this.notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                SortedAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public void add(Selectable item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public Selectable getItem(int position) {
        return (Selectable) items.get(position);
    }

    /**
     * Returns the live list, so changes made through it also notify this adapter through the
     * callback.
     */
    public SortedList getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binder.createViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The binder picks the type from the list and position, and onCreateViewHolder hands that
        // type back to it.
        return binder.getItemViewType(items, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binder.bindViewHolder(items, position, holder);
    }
}
