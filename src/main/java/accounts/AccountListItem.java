/*
 * Adapts device accounts to rows of a RecyclerView. isForViewType claims each position that holds
 * an AccountItem. createViewHolder builds a full-width plain TextView as the row. bindViewHolder
 * writes the account name into that row and routes its clicks, with the item, to the shared
 * listener.
 */
package accounts;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listeners.ViewActionListener;
import app.listitems.AdapterDelegate;

/**
 * Row of the login screen's device-account list: shows the account name; a tap goes to the
 * listener with the AccountItem.
 */
public class AccountListItem implements AdapterDelegate<List<Object>> {

    private final ViewActionListener listener;

    public AccountListItem(ViewActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // The row is a bare TextView with no layout file, so bindViewHolder can cast itemView
        // straight to TextView.
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; the holder
        // keeps no fields of its own.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public boolean isForViewType(List<Object> items, int position) {
        return items.get(position) instanceof AccountItem;
    }

    @Override
    public void bindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder) {
        AccountItem item = (AccountItem) items.get(position);
        ((TextView) holder.itemView).setText(item.getAccount().name);
        // The click listener is set again on each bind, so a recycled row reports the item now at
        // its position. view.getId() is passed as the action id, and the row is given no id here.
        holder.itemView.setOnClickListener(view -> listener.onViewAction(view.getId(), item, view));
    }
}
