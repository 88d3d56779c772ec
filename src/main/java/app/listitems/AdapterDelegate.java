package app.listitems;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One kind of row of a list: says whether the item at a position is its own, makes the holder and
 * binds it. T is the type of the whole list the adapter holds.
 */
public interface AdapterDelegate<T> {

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    boolean isForViewType(T items, int position);

    void bindViewHolder(T items, int position, RecyclerView.ViewHolder holder);
}
