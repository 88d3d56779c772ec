package app.listitems;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the delegates of one list. The view type of a row is the index of the first delegate that
 * takes its item; rows no delegate takes go to the fallback delegate.
 */
public class AdapterManager {

    static final int FALLBACK_VIEW_TYPE = Integer.MAX_VALUE - 1;

    private final List<AdapterDelegate> delegates = new ArrayList<>();
    private AdapterDelegate fallbackDelegate;

    public void addDelegate(AdapterDelegate delegate) {
        delegates.add(delegate);
    }

    public void setFallbackDelegate(AdapterDelegate delegate) {
        fallbackDelegate = delegate;
    }

    public int getItemViewType(Object items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position))
                return i;
        }
        if (fallbackDelegate != null)
            return FALLBACK_VIEW_TYPE;
        throw new IllegalStateException("No delegate for the item at position " + position);
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return delegateFor(viewType).createViewHolder(parent);
    }

    public void bindViewHolder(Object items, int position, RecyclerView.ViewHolder holder) {
        delegateFor(holder.getItemViewType()).bindViewHolder(items, position, holder);
    }

    private AdapterDelegate delegateFor(int viewType) {
        return viewType == FALLBACK_VIEW_TYPE ? fallbackDelegate : delegates.get(viewType);
    }
}
