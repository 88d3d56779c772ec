package app.listitems;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listeners.ViewActionListener;
import app.ui.cards.CardBinder;
import app.ui.cards.ContentPresenters;

/**
 * The search card of a content list. No item type of the lists is known to stand for it, so it claims no position.
 */
public class SearchDelegate implements AdapterDelegate<Object> {
    private final ViewActionListener listener;
    private final ContentPresenters.ScreenType screenType;

    public SearchDelegate(ViewActionListener listener, ContentPresenters.ScreenType screenType) {
        this.listener = listener;
        this.screenType = screenType;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return ContentPresenters.createCardViewHolder(parent, listener, screenType);
    }

    @Override
    public boolean isForViewType(Object items, int position) {
        return false;
    }

    @Override
    public void bindViewHolder(Object items, int position, RecyclerView.ViewHolder holder) {
        ((CardBinder.CardViewHolder) holder).setItem(((List<?>) items).get(position));
    }
}
