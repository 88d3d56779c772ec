/*
 * Supplies the clear-history footer row of the list. It claims a position only when that position
 * is the last one and the entry there is not a search term row. It inflates the footer layout and
 * wires the clear button to the listener given at construction. The framework-facing methods cast
 * the untyped items to a list and pass them to isForItem and bindItem.
 */
package app.recentsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.listitems.AdapterDelegate;

import java.util.List;

/**
 * <code>ClearHistoryDelegate</code> adapter for clear history section.
 */
public class ClearHistoryDelegate implements AdapterDelegate {

    private View.OnClickListener clearClickListener;

    public ClearHistoryDelegate(View.OnClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.CLEAR_HISTORY, parent, false);
        return new ClearHistoryViewHolder(v);
    }

    @Override
    public boolean isForViewType(Object items, int position) {
        return isForItem((List<?>) items, position);
    }

    @Override
    public void bindViewHolder(Object items, int position, RecyclerView.ViewHolder viewHolder) {
        bindItem((List<?>) items, position, viewHolder);
    }

    public boolean isForItem(List<?> items, int position) {
        // With items [term A, term B, footer], only position 2 matches. If the last entry were a
        // SearchTermItem, no position would match and no footer would show.
        return position == items.size() - 1 && !(items.get(position) instanceof SearchResultsDelegate.SearchTermItem);
    }

    public void bindItem(List<?> items, int position, RecyclerView.ViewHolder viewHolder) {
        ClearHistoryViewHolder holder = (ClearHistoryViewHolder) viewHolder;
        // Holders are recycled, so the listener is set on every bind rather than only once at
        // creation.
        holder.getClearView().setOnClickListener(clearClickListener);
    }

    private static class ClearHistoryViewHolder extends RecyclerView.ViewHolder {
        private View clearView;

        public ClearHistoryViewHolder(View itemView) {
            super(itemView);

            // The button lookup runs once per holder, so binding only needs to set the listener.
            clearView = itemView.findViewById(ResourceIds.CLEAR_BUTTON);
        }

        public View getClearView() { return clearView; }
    }
}
