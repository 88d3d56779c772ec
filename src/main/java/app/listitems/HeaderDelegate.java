/*
 * Treats any String in the list as a section title. It binds the title into the title view of a
 * ContentPresenters card holder and stores the string on the holder. The title and the holder come
 * from the same list position.
 */
package app.listitems;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ids.R;
import app.listeners.ViewActionListener;
import app.ui.cards.CardBinder;
import app.ui.cards.ContentPresenters;

/**
 * A section title (a String item) in a content list, shown in a card.
 */
public class HeaderDelegate implements AdapterDelegate<Object> {
    private final ViewActionListener listener;
    private final ContentPresenters.ScreenType screenType;

    public HeaderDelegate(ViewActionListener listener, ContentPresenters.ScreenType screenType) {
        this.listener = listener;
        this.screenType = screenType;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // bindViewHolder casts to CardViewHolder, so the holder has to come from this factory.
        return ContentPresenters.createCardViewHolder(parent, listener, screenType);
    }

    @Override
    public boolean isForViewType(Object items, int position) {
        List<?> list = (List<?>) items;
        // Any String counts, so a list must not hold plain strings meant for another row kind.
        return position < list.size() && list.get(position) instanceof String;
    }

    @Override
    public void bindViewHolder(Object items, int position, RecyclerView.ViewHolder holder) {
        CardBinder.CardViewHolder vh = (CardBinder.CardViewHolder) holder;
        ((TextView) vh.itemView.findViewById(R.id.title)).setText((String) ((List<?>) items).get(position));
        vh.setItem(((List<?>) items).get(position));
    }
}
