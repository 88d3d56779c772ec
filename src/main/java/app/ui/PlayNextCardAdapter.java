package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AdapterItem;
import app.listeners.ViewActionListener;
import app.listitems.AdapterDelegate;

import java.util.List;

import tv.perception.android.model.Content;

/**
 * This class is for play next support inside a RecyclerView
 *
 */
public class PlayNextCardAdapter implements AdapterDelegate {

    /**
     * A list item that marks a Content for this delegate. The Content is read at bind time.
     */
    public static class ContentItem implements AdapterItem {

        private final Content content;

        public ContentItem(Content content) {
            this.content = content;
        }

        public Content getContent() {
            return content;
        }

    }

    /**
     * View holder for play next cards
     *
     */
    public static class PlayNextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The item and listener are replaced on each bind, and onClick reads them at click time,
         * so a recycled holder reports its current item.
         */
        private final PlayNextView v;
        private Object item;
        private ViewActionListener listener;

        public PlayNextHolder(PlayNextView view) {
            super(view);

            this.v = view;

            // A view keeps only one click listener, so this replaces the one PlayNextView set on
            // itself in initLayout. Clicks on the card root come here.
            v.setOnClickListener(this);
        }

        public PlayNextView getCard() {
            return this.v;
        }

        public void setListener(ViewActionListener listener) {
            this.listener = listener;
        }

        public void setItem(Object item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            ViewActionListener l = this.listener;

            // Without a listener, clicks are ignored.
            if (l != null) {
                l.onViewAction(getAdapterPosition(), this.item, this.v);
            }
        }
    }

    /**
     * Both listeners are shared by every holder this delegate binds.
     */
    private final ViewActionListener clickListener;
    private final PlayNextView.PlayNextListener playNextListener;

    public PlayNextCardAdapter(ViewActionListener clickListener, PlayNextView.PlayNextListener playNextListener) {
        this.clickListener = clickListener;
        this.playNextListener = playNextListener;
    }

    /**
     * Return the ViewHolder for the content item if any, this method will always return a value
     *
     * @param parent
     *            the parent view type for inflating and/or view holder instantiation(s)
     * @return a RecyclerView ViewHolder for the respective ContentItem adapter item
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // the view will hold it all
        return new PlayNextHolder(new PlayNextView(parent.getContext()));
    }

    /**
     * Return whether it is a ContentItem at a certain position or not
     *
     * @param items
     *            the list with items to use
     * @param position
     *            the position in the list to find out if it is a ContentItem
     * @return true if it is at the specified position
     */
    public boolean isContentAt(List items, int position) {
        // A position past the end gives false; a negative position throws from get.
        return position < items.size() && items.get(position) instanceof ContentItem;
    }

    /**
     * Check if the AdapterItem instance within the data list at the specified position is applicable for this
     * AdapterDelegate
     * with other words if it is an actual content item.
     *
     * @param data
     *            the data list to use
     * @param position
     *            the position to look
     * @return true if it is at the specified position
     */
    @Override
    public boolean isForViewType(Object data, int position) {
        // data must be a List, or the cast throws ClassCastException.
        return isContentAt((List) data, position);
    }

    /**
     * Bind the data to the respective ViewHolder
     *
     * @param items
     *            the list with items to use
     * @param position
     *            the position in the list that the ContentItem is
     * @param holder
     *            the respective ViewHolder
     */
    public void bindContent(List items, int position, RecyclerView.ViewHolder holder) {
        // get the actual item
        ContentItem item = (ContentItem) items.get(position);

        // get the content out of the item
        Content content = item.getContent();

        // bind data
        PlayNextHolder playNextHolder = (PlayNextHolder) holder;

        // Set on every bind because holders are recycled between positions.
        playNextHolder.setListener(this.clickListener);
        playNextHolder.setItem(item);

        // The listener must be set before bind, because bind can start the timer, which consults
        // it. Play now is always enabled here, so purchased VOD and playable recordings start the
        // countdown.
        playNextHolder.getCard().setOnPlayNextViewListener(this.playNextListener);

        // forward binding
        playNextHolder.getCard().bind(content, true);
    }

    /**
     * Bind a ContentItem from a data list at a certain position to its ViewHolder
     *
     * @param data
     *            the data list to use
     * @param position
     *            the position in the list
     * @param holder
     *            the respective ViewHolder
     */
    @Override
    public void bindViewHolder(Object data, int position, RecyclerView.ViewHolder holder) {
        bindContent((List) data, position, holder);
    }
}
