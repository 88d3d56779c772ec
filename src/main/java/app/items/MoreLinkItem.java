/*
 * Inflates a row that shows the more_packages string followed by the count in parentheses. A tap
 * passes the row's MoreItemData to the listener. The row claims only MoreItemData items in the
 * list.
 */
package app.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.listeners.ViewActionListener;
import app.listitems.AdapterDelegate;

import java.util.List;

/**
 * The "more packages" row that stands for the packages a short list leaves out. A tap hands its
 * MoreItemData to the listener.
 */
public class MoreLinkItem implements AdapterDelegate<List> {
    private final ViewActionListener listener;

    public MoreLinkItem(ViewActionListener listener) {
        this.listener = listener;
    }

    /** The count of packages the row stands for. */
    public static class MoreItemData {
        /**
         * Private, but bindViewHolder reads it directly, because nested and outer classes share
         * private access.
         */
        private final int count;

        public MoreItemData(int count) {
            this.count = count;
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_link_item, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public boolean isForViewType(List items, int position) {
        return items.get(position) instanceof MoreItemData;
    }

    @Override
    public void bindViewHolder(List items, int position, RecyclerView.ViewHolder holder) {
        MoreItemData item = (MoreItemData) items.get(position);
        TextView text = holder.itemView.findViewById(R.id.more_link_text);
        // For a count of 3 the row reads the more_packages text followed by " (3)".
        text.setText(text.getContext().getString(R.string.more_packages) + " (" + item.count + ")");
        // Action id 0, carrying the MoreItemData rather than the view's position.
        holder.itemView.setOnClickListener(v -> listener.onViewAction(0, item, v));
    }
}
