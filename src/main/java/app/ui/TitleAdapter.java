package app.ui;

import app.ids.AttrIds;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.listeners.AdapterItem;
import app.listitems.AdapterDelegate;
import app.ui.cards.ContentPresenters;
import app.util.ViewUtils;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * This class is for title support inside RecyclerView
 *
 */
public class TitleAdapter implements AdapterDelegate {

    /**
     * The screen type is fixed per adapter and decides the title color of every holder this
     * adapter creates.
     */
    private final ContentPresenters.ScreenType s;

    public TitleAdapter(ContentPresenters.ScreenType screenType) {
        s = screenType;
    }

    public static class TitleItem implements AdapterItem {

        private final String t;

        public TitleItem(String text) {
            this.t = text;
        }

        public String getText() {
            return t;
        }

    }

    private static class TitleHolder extends RecyclerView.ViewHolder {

        private final TextView t;

        public TitleHolder(View view, ContentPresenters.ScreenType screenType) {
            super(view);

            // find controls and handlers
            this.t = (TextView) view.findViewById(ResourceIds.titleText);
            // The color is set once when the holder is created, not on bind, so it stays with the
            // holder across recycling. The end-of-playback screen uses white; other screens
            // resolve the theme attribute from the view's context.
            if (screenType == ContentPresenters.ScreenType.PLAYBACK_END) {
                this.t.setTextColor(Color.WHITE);
            } else {
                this.t.setTextColor(ViewUtils.resolveColor(AttrIds.titleColor, view.getContext()));
        }
        }

        static TextView getTitleView(TitleHolder h) {
            return h.t;
        }
    }

    /**
     * Return the ViewHolder for the AdapterItem if any, this method will always return a value
     *
     * @param parent
     *            the parent view type for inflating and/or view holder instantiation(s)
     * @return a RecyclerView ViewHolder for the respective TitleItem adapter item
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // create a layout inflater for convenience
        LayoutInflater li = LayoutInflater.from(parent.getContext());

        // create view
        View v = li.inflate(LayoutIds.titleItem, parent, false);

        // use a ViewHolder to hold it together
        return new TitleHolder(v, this.s);
    }

    /**
     * Return whether it is a TitleItem at a certain position or not
     *
     * @param items
     *            the list with items to use
     * @param position
     *            the position in the list to find out if it is a TitleItem
     * @return true if it is at the specified position
     */
    public boolean isTitleAt(List items, int position) {
        // A position past the end gives false instead of throwing. A negative position is not
        // checked and throws from get.
        return position < items.size() && items.get(position) instanceof TitleItem;
    }

    /**
     * Check if the AdapterItem instance within the data list at the specified position is applicable for this
     * AdapterDelegate
     * with other words if it is an actual title.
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
        return isTitleAt((List) data, position);
    }

    /**
     * Bind the data to the respective ViewHolder
     *
     * @param items
     *            the list with items to use
     * @param position
     *            the position in the list that the TitleItem is
     * @param holder
     *            the respective ViewHolder
     */
    public void bindTitle(List items, int position, RecyclerView.ViewHolder holder) {
        // get the actual item
        TitleItem titleItem = (TitleItem) items.get(position);

        // get the text and set it
        String text = titleItem.getText();
        // Both casts rely on isForViewType having matched this position and on the holder coming from
        // this delegate's createViewHolder; otherwise a ClassCastException is thrown.
        TitleHolder.getTitleView((TitleHolder) holder).setText(text);
    }

    /**
     * Bind a TitleItem from a data list at a certain position to its ViewHolder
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
        bindTitle((List) data, position, holder);
    }
}
