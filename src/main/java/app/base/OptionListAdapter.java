/*
 * Binds option rows for a list whose kind is fixed at construction by ListType. Language, date,
 * pricing and package lists use a single-text row; the two favorites lists use a row with channel
 * icon, name and checkbox. Positions set before display mark a selected background and, for dates,
 * a bold row and an accent-colored row, with -1 matching no row. In favorites rows a click writes
 * the negated favorite flag to a channel cache and asks the list to rebind.
 */
package app.base;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.GlideApp;
import app.R;

import dates.DateItem;

import java.util.List;

import app.state.ChannelCache;
import app.state.TvChannelCache;

import tv.perception.android.model.Channel;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

import app.util.DeviceUtil;
import app.util.ViewUtils;

/**
 * Adapter for the rows of an option list, bound according to its {@link ListType}.
 */
public class OptionListAdapter extends ArrayAdapter {

    /**
     * Final, because one value decides both the inflated layout and the binding, so a recycled
     * view always has the row layout this adapter expects.
     */
    private final ListType listType;
    /**
     * With -1 no position matches, so nothing is highlighted until a setter runs.
     */
    private int selectedPosition = -1;
    private int boldPosition = -1;
    private int coloredPosition = -1;
    /**
     * Read only for VOD_PRICING_LIST; anything that is not a VodContent, null included, counts as
     * not available in the future.
     */
    private Object content;


    public OptionListAdapter(Context context, List items, ListType listType) {
        super(context, 0, items);
        this.listType = listType;
    }

    /**
     * Kept as the row's tag to avoid repeated lookups. Fields the chosen layout lacks stay null,
     * such as icon and checkBox for text rows.
     */
    private static class ViewHolder {

        private CheckBox checkBox;
        private ImageView icon;
        private TextView text;
    }

    public enum ListType {
        /**
         * Keys for the list type so that data binding can be easily selected.
         */
        CONTENT_LANGUAGE_LIST,
        FAVORITES_TV_LIST,
        FAVORITES_RADIO_LIST,
        DATES_LIST,
        VOD_PRICING_LIST,
        PACKAGES_LIST
    }

    /**
     * Each bind creates a listener that captures that row's Channel. The negated isFavorite value
     * goes to the cache for the current list type, and notifyDataSetChanged makes the list rebind
     * its rows.
     */
    private View.OnClickListener createClickListener(final Channel channel) {
        return view -> {
            if (listType == ListType.FAVORITES_TV_LIST) {
                TvChannelCache.setChannelFavorite(channel.getId(), !channel.isFavorite());
            } else if (listType == ListType.FAVORITES_RADIO_LIST) {
                ChannelCache.setChannelFavorite(channel.getId(), !channel.isFavorite());
                channel.setFavorite(!channel.isFavorite());
            }
            notifyDataSetChanged();
        };
    }

    /**
     * Sets the given position in the adapter as 'Bold'
     *
     * @param position position shown in bold
     */
    public void setBoldPosition(int position) {
        this.boldPosition = position;
    }

    /**
     * Sets the given position in the adapter as 'Colored'
     *
     * @param position position shown in the highlight color
     */
    public void setColoredPosition(int position) {
        this.coloredPosition = position;
    }

    /**
     * Change the selected position of the adapter.
     *
     * @param position choice position to be selected
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Sets the object the listed options belong to, e.g. the VOD content whose pricing is shown.
     *
     * @param content content of this adapter
     */
    public void setContent(Object content) {
        this.content = content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A layout is inflated only when no recycled row is offered; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            LayoutInflater layout = LayoutInflater.from(getContext());

            viewHolder = new ViewHolder();

            if (listType == ListType.CONTENT_LANGUAGE_LIST || listType == ListType.DATES_LIST || listType == ListType.VOD_PRICING_LIST || listType == ListType.PACKAGES_LIST) {
                convertView = layout.inflate(R.layout.list_item_option, parent, false);
                // The text view is taken as child 0 of the row root, so list_item_option's root
                // must be a ViewGroup whose first child is a TextView.
                viewHolder.text = (TextView) ((ViewGroup) convertView).getChildAt(0);
            } else if (listType == ListType.FAVORITES_TV_LIST || listType == ListType.FAVORITES_RADIO_LIST) {
                convertView = layout.inflate(R.layout.list_item_favorites, parent, false);

                viewHolder.icon = (ImageView) convertView.findViewById(R.id.cube);
                viewHolder.text = (TextView) convertView.findViewById(R.id.name);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.disablePassword);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a background, so a recycled row that was selected before is reset to
        // the theme's selectableItemBackground.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.color.selected_highlight);
        } else {
            convertView.setBackground(ViewUtils.getDrawableFromAttr(android.R.attr.selectableItemBackground, getContext()));
        }

        if (viewHolder.text != null && listType == ListType.DATES_LIST) {
            // Bold and normal are both set explicitly because rows are recycled; with boldPosition
            // 3, row 3 is bold and a reused row that showed it becomes normal again.
            viewHolder.text.setTypeface(null, boldPosition == position ? Typeface.BOLD : Typeface.NORMAL);

            int textColor;
            if (coloredPosition == position) {
                // These are theme attribute ids, not colors; resolveColor below turns them into a
                // color for the current theme.
                textColor = R.attr.accentTextColor;
            } else {
                textColor = R.attr.primaryTextColor;
            }

            viewHolder.text.setTextColor(ViewUtils.resolveColor(textColor, getContext()));
        }

        // The branches below cast the item by list type, so an item of another class throws
        // ClassCastException.
        Object item = getItem(position);

        if (listType == ListType.CONTENT_LANGUAGE_LIST) {
            viewHolder.text.setText(((ContentLanguage) item).getName());
        } else if (listType == ListType.DATES_LIST) {
            viewHolder.text.setText(((DateItem) item).getLabel());
        } else if (listType == ListType.VOD_PRICING_LIST) {
            boolean availableInFuture = false;

            if (content instanceof VodContent) {
                availableInFuture = ((VodContent) content).isAvailableInFuture();
            }

            viewHolder.text.setText(((VodPricingOption) item).getPricingText(viewHolder.text.getContext(), null, availableInFuture));
        } else if (listType == ListType.PACKAGES_LIST) {
            viewHolder.text.setText(((tv.perception.android.model.Package) item).getMediumName());
        } else if (listType == ListType.FAVORITES_TV_LIST || listType == ListType.FAVORITES_RADIO_LIST) {
            Channel channel = (Channel) item;

            String name = channel.getNameMedium(false);
            // A non-zero resource id adds a resolution icon: the name gets a " @@" suffix and goes
            // to ViewUtils.replaceWithIcon with that id. Zero shows the plain name.
            int resolutionId = channel.getBestStreamResolutionIcon();

            if (resolutionId != 0) {
                viewHolder.text.setText(ViewUtils.replaceWithIcon(getContext(), null, name + " @@", resolutionId, ViewUtils.resolveColor(R.attr.primaryTextColor, getContext())));
            } else {
                viewHolder.text.setText(name);
            }

            // The radio case has no break and falls into the TV case, so radio rows first set icon
            // visibility and then also load their icon.
            switch (listType) {
                case FAVORITES_RADIO_LIST:
                    // Without channel images the icon is hidden and the text gets a 24dp start
                    // padding, so the name does not sit against the row edge.
                    if (ChannelCache.hasImages()) {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.icon.setVisibility(View.GONE);
                        viewHolder.text.setPaddingRelative((int) DeviceUtil.dpToPx(viewHolder.text.getContext(),
                                24), viewHolder.text.getPaddingTop(), viewHolder.text.getPaddingEnd(), viewHolder.text.getPaddingBottom());
                    }
                    // radio channels load their icon as well
                case FAVORITES_TV_LIST:
                    String iconURL = channel.getImageUrl(ViewUtils.isDarkTheme(getContext()), false);

                    // A null or empty URL shows the channel_na placeholder; otherwise Glide loads
                    // the image into the view asynchronously.
                    if (TextUtils.isEmpty(iconURL)) {
                        viewHolder.icon.setImageResource(R.drawable.channel_na);
                    } else {
                        GlideApp.with(getContext()).load(iconURL).into(viewHolder.icon);
                    }
                    break;
                default:
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.text.setPaddingRelative((int) DeviceUtil.dpToPx(viewHolder.text.getContext(),
                            24), viewHolder.text.getPaddingTop(), viewHolder.text.getPaddingEnd(), viewHolder.text.getPaddingBottom());
                    break;
            }

            // The checkbox state is read from the Channel object on every bind.
            viewHolder.checkBox.setChecked(channel.isFavorite());

            // The listeners are set again on every bind, so a recycled row never keeps the
            // previous channel's listener.
            viewHolder.checkBox.setOnClickListener(createClickListener(channel));
            // A tap anywhere on the row does the same as tapping the checkbox.
            convertView.setOnClickListener(createClickListener(channel));
        }

        return convertView;
    }
}
