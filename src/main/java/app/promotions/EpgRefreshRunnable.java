/*
 * Periodically refreshes programme cards for channels in a RecyclerView. Each run checks the
 * visible positions, marks channel cards whose programme is missing or has ended as changed, and
 * then reposts itself on the RecyclerView after delayMillis. This keeps the cards moving to the
 * current programme without rebinding the whole list.
 */
package app.promotions;

import app.util.FileLogger;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.cards.ContentAdapter;
import app.ui.cards.CardBinder;

import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;

import app.ids.BaseActivity;

public final class EpgRefreshRunnable implements Runnable {
    private final RecyclerView recyclerView;
    private final long delayMillis;
    public EpgRefreshRunnable(RecyclerView recyclerView, long delayMillis) {
        this.recyclerView = recyclerView;
        this.delayMillis = delayMillis;
    }
    /**
     * Returning early skips the repost, so the loop stops while the activity is paused or has no
     * adapter and runs again only if posted anew. A context that is not a BaseActivity does not
     * stop it.
     */
    @Override public void run() {
        if (recyclerView == null) {
            return;
        }
        Context context = recyclerView.getContext();
        BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        if (activity != null && !activity.isResumed()) {
            return;
        }
        ContentAdapter adapter = (ContentAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstVisible = 0;
        int lastVisible = 0;
        // With any other layout manager both stay 0, so only position 0 is checked.
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            firstVisible = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        List<Integer> changedPositions = new ArrayList<>();
        // If the last visible position is not below the item count, for example when the adapter
        // is empty, the whole list is refreshed instead.
        if (lastVisible < adapter.getItemCount()) {
            if (firstVisible >= 0 && firstVisible <= lastVisible) {
                // Walks firstVisible through lastVisible inclusive. When nothing is visible (-1) or
                // firstVisible is greater than lastVisible, no position is checked.
                int idx = firstVisible;
                while (true) {
                    Object item = adapter.getItem(idx);
                    if (item instanceof Channel) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(idx);
                        if (viewHolder instanceof CardBinder.CardViewHolder) {
                            Epg current = ((CardBinder.CardViewHolder) viewHolder).getEpg();
                            // A card needs rebinding when it shows no programme or its programme
                            // ended at or before now.
                            if (current == null || current.getEnd() <= System.currentTimeMillis()) {
                                changedPositions.add(idx);
                            }
                        }
                    }
                    if (idx == lastVisible) {
                        break;
                    }
                    idx++;
                }
            }
            for (Number pos : changedPositions) {
                adapter.notifyItemChanged(pos.intValue());
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        // The count is 0 whenever the whole list was refreshed.
        FileLogger.logInfo("[RECYCLER] notifyItemChanged: items=" + changedPositions.size());
        recyclerView.postDelayed(this, delayMillis);
    }
}
