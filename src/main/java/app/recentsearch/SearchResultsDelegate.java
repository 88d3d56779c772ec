/*
 * Renders each SearchTermItem as a row with the term text and a delete button. Binding stores the
 * term as the delete button's tag, so one shared delete listener can tell from the clicked view
 * which term to remove. Binding also hands the row click listener and the term to the holder. A
 * row tap calls that listener with the holder's current adapter position, the term and the text
 * view.
 */
package app.recentsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.listeners.AdapterItem;
import app.listeners.ViewActionListener;
import app.listitems.AdapterDelegate;

import java.util.List;

/**
 * Adapter delegate for search term rows, each with a delete button.
 *
 * @see SearchTermItem
 */
public class SearchResultsDelegate implements AdapterDelegate {

    private ViewActionListener itemClickListener;
    private View.OnClickListener deleteClickListener;

    public SearchResultsDelegate(ViewActionListener itemClickListener, View.OnClickListener deleteClickListener) {
        this.itemClickListener = itemClickListener;
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.SEARCH_TERM, parent, false);
        return new SearchViewHolder(v);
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
        // The bounds check keeps positions past the end from throwing. Any other item type, such
        // as a footer, is left to other delegates.
        return position < items.size() && items.get(position) instanceof SearchTermItem;
    }

    public void bindItem(List<?> items, int position, RecyclerView.ViewHolder viewHolder) {
        // The cast assumes isForItem has already accepted this position.
        final String term = ((SearchTermItem) items.get(position)).getTerm();
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        holder.getTermView().setText(term);
        // Holders are recycled, so the listener and bound term are reset on every bind rather than
        // only at creation.
        holder.setClickListener(itemClickListener);
        holder.getDeleteButton().setTag(term);
        holder.getDeleteButton().setOnClickListener(deleteClickListener);
        holder.setBoundTerm(term);
    }

    public static class SearchTermItem implements AdapterItem {
        private String searchTerm;

        public SearchTermItem(String term) {
            this.searchTerm = term;
        }

        public String getTerm() {
            return searchTerm;
        }
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ViewActionListener clickListener;
        private Object boundTerm;
        private TextView termView;
        private ImageButton deleteButton;

        public SearchViewHolder(View itemView) {
            super(itemView);

            termView = itemView.findViewById(ResourceIds.SEARCH_TERM_TEXT);
            deleteButton = itemView.findViewById(ResourceIds.DELETE_BUTTON);
            // The whole row is the click target; the delete button gets its own listener in
            // bindItem.
            itemView.setOnClickListener(this);
        }

        public ImageButton getDeleteButton() { return deleteButton; }

        public TextView getTermView() { return termView; }

        public void setClickListener(ViewActionListener listener) {
            clickListener = listener;
        }

        public void setBoundTerm(Object term) {
            this.boundTerm = term;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row removed but not
            // yet laid out again, so listeners should check for it.
            if (clickListener!= null) clickListener.onViewAction(getAdapterPosition(), boundTerm, termView);
        }
    }
}
