/*
 * Binds a list of DateItem entries to rows that show an abbreviated weekday and a two-digit day
 * number. One position can be drawn bold and one can be colored with the highlight attribute; -1
 * marks neither. Rows are recycled through a ViewHolder kept in the view tag. Each bind reapplies
 * both styles, so a reused row never keeps formatting from its previous position.
 */
package ui.epg;

import app.ids.AttrIds;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import dates.DateItem;
import app.util.DateFormatter;
import app.util.ViewUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EpgAdapter extends BaseAdapter {

    private ArrayList items;
    /**
     * Position drawn in bold, or -1 for none; the constructor starts both positions at -1.
     */
    private int boldPosition;
    private int highlightPosition;

    private static class ViewHolder {

        private final TextView weekdayView;
        private final TextView dayNumberView;

        public ViewHolder(View view) {
            dayNumberView = (TextView) view.findViewById(ResourceIds.dayNumberText);
            weekdayView = (TextView) view.findViewById(ResourceIds.weekdayText);
        }

        public static View inflate2(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(LayoutIds.dateListItem, parent, false);
        }
    }

    public EpgAdapter(ArrayList items) {
        this.items = items;
        boldPosition = -1;
        highlightPosition = -1;
    }

    private void applyBold(TextView v, int position) {
        if (boldPosition == position)
            v.setTypeface(null, Typeface.BOLD);
        else
            v.setTypeface(null, Typeface.NORMAL);
    }

    private void applyColor(TextView v, int position) {
        v.setTextColor(ViewUtils.resolveColor(position == highlightPosition ? AttrIds.highlightTextColor : AttrIds.defaultTextColor, v.getContext()));
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows change only on their next bind unless
     * the caller refreshes the list.
     */
    public void setBoldPosition(int position) {
        boldPosition = position;
    }

    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list, as ArrayList.get does.
        return (items != null) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder vh;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is stored in the tag for later reuse.
        if (view == null) {
            view = ViewHolder.inflate2(context, parent);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else
            vh = (ViewHolder) view.getTag();
        DateItem item = (DateItem) getItem(position);
        vh.weekdayView.setText(DateFormatter.formatDate(context, "EEE", item.getDate()));
        vh.dayNumberView.setText(DateFormatter.formatDate(context, "dd", item.getDate()));
        applyBold(vh.weekdayView, position);
        applyBold(vh.dayNumberView, position);
        applyColor(vh.weekdayView, position);
        applyColor(vh.dayNumberView, position);
        return view;
    }
}
