/*
 * ContentAdapter that sets each holder's recyclability just before binding it, then leaves the
 * binding to the superclass.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.listitems.AdapterManager;

import java.util.List;

public class PlayNextContentAdapter extends app.ui.cards.ContentAdapter {

    public PlayNextContentAdapter(List items, AdapterManager adapterManager) {
        super(items, adapterManager);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Play next card holders stay recyclable; any other holder type is marked not recyclable
        // on each bind.
        if (holder instanceof PlayNextCardAdapter.PlayNextHolder) {
            holder.setIsRecyclable(true);
        } else {
            holder.setIsRecyclable(false);
        }

        super.onBindViewHolder(holder, position);
    }
}
