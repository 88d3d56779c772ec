/*
 * Inflates episode cards and binds EpisodeBasic items from a list into CardBinder.CardViewHolder
 * instances, handing the shared ViewActionListener to each new holder. The adapter must pass a
 * List of EpisodeBasic as the collection, because both the type check and the binding cast it that
 * way.
 */
package app.vod2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.cards.CardBinder;
import app.resources.LayoutIds;
import app.listeners.ViewActionListener;
import app.listitems.AdapterDelegate;

import java.util.List;

import tv.perception.android.model.vod.EpisodeBasic;

public class EpisodeAdapterBinder implements AdapterDelegate {

    private final ViewActionListener listener;

    public EpisodeAdapterBinder(ViewActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.episodeItem, parent, false);
        return new CardBinder.CardViewHolder(itemView, listener);
    }

    @Override
    public boolean isForViewType(Object collection, int position) {
        // Accepts every position inside the list, so this delegate takes every item of any list it
        // is given.
        return hasItemAt((List<EpisodeBasic>) collection, position);
    }

    @Override
    public void bindViewHolder(Object collection, int position, RecyclerView.ViewHolder holder) {
        bindEpisode((List<EpisodeBasic>) collection, position, holder);
    }

    public boolean hasItemAt(List<EpisodeBasic> items, int position) {
        return position < items.size();
    }

    /**
     * The holder must be a CardViewHolder from createViewHolder or the cast throws; the card views
     * are filled before the item is stored on the holder.
     */
    public void bindEpisode(List<EpisodeBasic> items, int position, RecyclerView.ViewHolder viewHolder) {
        EpisodeBasic item = items.get(position);
        CardBinder.CardViewHolder holder = (CardBinder.CardViewHolder) viewHolder;
        CardBinder.bindEpisode(holder, item);
        holder.setItem(item);
    }
}
