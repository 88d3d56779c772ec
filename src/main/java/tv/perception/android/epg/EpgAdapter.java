/*
 * Feeds an EPG list with three kinds of rows drawn from one mixed list. A Long is a date header
 * holding a timestamp, an Epg is a programme row, and any other item is an empty row that must be
 * a Boolean controlling its overlay. getItemViewType maps each item to an ItemType ordinal, and
 * getView inflates or reuses a matching view for it. The time helpers scan the same list to turn
 * positions into start times and back, treating 0 as no time.
 */
package tv.perception.android.epg;

import ui.epg.EpgScreen;

import app.util.DateFormatter;
import app.util.ViewUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ids.BundleResultListener;
import app.resources.LayoutIds;
import app.ids.NotificationTheme;
import app.ids.ResourceIds;

import java.util.List;

import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;

public class EpgAdapter extends BaseAdapter {
    private final EpgScreen epgProvider;
    private final BundleResultListener actionHandler;
    private final FragmentActivity context;
    /**
     * Mixed list of Long, Epg and Boolean items, whose order is the row order.
     */
    private final List items;
    /**
     * This is null when the adapter is built through the four-argument constructor, and it is
     * passed to every programme row that is inflated.
     */
    private final PvrRecording recording;
    private int itemWidth;
    /**
     * Both stay null until setPadding, and date headers override their padding only when both are
     * non-null.
     */
    private Integer paddingStart;
    private Integer paddingEnd;

    public EpgAdapter(FragmentActivity context, EpgScreen epgProvider, BundleResultListener actionHandler, List items) {
        this(context, epgProvider, actionHandler, items, null);
    }

    public EpgAdapter(FragmentActivity context, EpgScreen epgProvider, BundleResultListener actionHandler, List items, PvrRecording recording) {
        this.epgProvider = epgProvider;
        this.actionHandler = actionHandler;
        this.context = context;
        this.items = items;
        this.recording = recording;
    }

    /**
     * Returns the header timestamp or the programme start, or 0 for an empty row or a position
     * past the end, where getItem yields null.
     */
    private long startTimeAt(int position) {
        if (this.getItem(position) instanceof Long) {
            return (Long) this.getItem(position);
        } else {
            return this.getItem(position) instanceof Epg ? ((Epg) this.getItem(position)).getStart() : 0L;
        }
    }

    /**
     * Scans forward for the first header or programme and returns its time, skipping empty rows
     * and returning 0 when there is none.
     */
    public long firstStartTime() {
        long firstStartTime = 0L;

        for (int i = 0; i < this.getCount(); ++i) {
            if (this.getItem(i) instanceof Long) {
                return (Long) this.getItem(i);
            }

            if (this.getItem(i) instanceof Epg) {
                return ((Epg) this.getItem(i)).getStart();
            }
        }

        return firstStartTime;
    }

    public List getItems() {
        return this.items;
    }

    public long lastStartTime() {
        for (int i = this.getCount() - 1; i >= 0; --i) {
            if (this.getItem(i) instanceof Long) {
                return (Long) this.getItem(i);
            }

            if (this.getItem(i) instanceof Epg) {
                return ((Epg) this.getItem(i)).getStart();
            }
        }

        return 0L;
    }

    // Searches outwards from the given position, alternating forwards and backwards, for a positive start time.
    public long nearestStartTime(int startPosition) {
        // The start is clamped into range, so a position past the end begins at the last row, and
        // an empty list ends the search with 0.
        int position = Math.min(startPosition, this.getCount() - 1);
        int offset = 0;
        int result = Math.max(position, 0);
        while (true) {
            // At each offset the forward row is tried before the backward one. For items [empty,
            // empty, Epg starting at 100, date 50] and start 1, offset 0 checks row 1 and gets 0.
            // Offset 1 then checks row 2 first and returns 100, although row 0 is just as near.
            int next = result + offset;
            // The search stops only once both directions have left the list, so a list without any
            // positive time returns 0.
            if (next >= this.getCount() && result - offset < 0) {
                return 0L;
            }

            long time;
            if (next < this.getCount()) {
                time = this.startTimeAt(next);
                if (time > 0L) {
                    return time;
                }
            }

            int previous = result - offset;
            if (previous >= 0) {
                time = this.startTimeAt(previous);
                if (time > 0L) {
                    return time;
                }
            }
            offset++;
        }
    }

    /**
     * Scans from the last row backward. A header matches an equal timestamp, and a programme
     * matches when start <= time < end, so a programme from 100 to 200 matches 150 but not 200.
     * Returns -1 when nothing matches.
     */
    public int indexOfTime(long startTime) {
        for (int i = this.getCount() - 1; i >= 0; --i) {
            Object item = this.getItem(i);
            if (item instanceof Long && startTime == (Long) this.getItem(i)) {
                return i;
            }

            if (item instanceof Epg) {
                Epg epg = (Epg) this.getItem(i);
                if (startTime >= epg.getStart() && startTime < epg.getEnd()) {
                    return i;
                }
            }
        }

        return -1;
    }

    public long startTimeOrNext(int position) {
        long time = this.startTimeAt(position);
        // A position without a time falls back to the next row only, and if that row also has none
        // or lies past the end, 0 is returned.
        return time <= 0L ? this.startTimeAt(position + 1) : time;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing, and the time helpers rely on
        // that.
        return this.items != null && this.items.size() > position ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        if (this.getItemViewType(position) == EpgAdapter.ItemType.EPG.ordinal()) {
            return ((Epg) this.getItem(position)).getStart();
        } else {
            // A header's id is its timestamp negated, which keeps it apart from programme ids,
            // since those are start times; a header at 5000 gets -5000. An empty row's id is 1
            // when its Boolean is true and -1 otherwise.
            return this.getItemViewType(position) == EpgAdapter.ItemType.DATE.ordinal() ? (Long) this.getItem(position) * -1L : (this.getItemViewType(position) == EpgAdapter.ItemType.EMPTY.ordinal() ? !((Boolean) this.getItem(position)) ? -1L : 1L : 0L);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object value = this.items.get(position);
        if (value instanceof Long) {
            return EpgAdapter.ItemType.DATE.ordinal();
        } else {
            return value instanceof Epg ? EpgAdapter.ItemType.EPG.ordinal() : EpgAdapter.ItemType.EMPTY.ordinal();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = this.getItemViewType(position);
        View view1 = convertView;
        if (type == EpgAdapter.ItemType.EMPTY.ordinal()) {
            // A recycled view is reused only if its tag is the matching holder, and anything else
            // is replaced by a fresh inflation.
            if (view1 == null || view1.getTag() == null || !(view1.getTag() instanceof EpgAdapter.EmptyHolder)) {
                view1 = EpgAdapter.EmptyHolder.inflate(this.context, parent);
                view1.setTag(new EpgAdapter.EmptyHolder(view1));
            }

            EpgAdapter.EmptyHolder emptyHolder = (EpgAdapter.EmptyHolder) view1.getTag();
            EpgAdapter.EmptyHolder.bind(emptyHolder, (Boolean) this.items.get(position));
        } else if (type == EpgAdapter.ItemType.DATE.ordinal()) {
            if (view1 == null || view1.getTag() == null || !(view1.getTag() instanceof EpgAdapter.DateHolder)) {
                view1 = EpgAdapter.DateHolder.inflate(this.context, parent);
                view1.setTag(new EpgAdapter.DateHolder(view1));
            }

            EpgAdapter.DateHolder dateHolder = (EpgAdapter.DateHolder) view1.getTag();
            view1.setTag(dateHolder);
            long date = (Long) this.items.get(position);
            String weekDay = DateFormatter.formatDate(this.context, "EEEE", date);
            String monthDay = DateFormatter.formatLocalizedDate(this.context, "MMMM d", date);
            SpannableString title = new SpannableString(String.format("%s, %s", weekDay, monthDay));
            // Only the weekday is bold:
            // in "Monday, March 4" that is "Monday".
            title.setSpan(new StyleSpan(Typeface.BOLD), 0, weekDay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateHolder.titleView.setText(title);
            Integer paddingStart = this.paddingStart;
            if (paddingStart != null && this.paddingEnd != null) {
                dateHolder.titleView.setPaddingRelative(paddingStart, 0, this.paddingEnd, 0);
            }
        } else if (type == EpgAdapter.ItemType.EPG.ordinal()) {
            // Programme rows have no holder tag, so any non-null convertView is reused as an
            // EpgItemView, relying on the list recycling only views of the same type.
            // bindRecording runs only at inflation, which is enough because recording, provider
            // and handler never change for this adapter.
            if (view1 == null) {
                android.view.LayoutInflater inflater = ViewUtils.getInflater(this.context, NotificationTheme.INFLATER_THEME);
                view1 = inflater.inflate(LayoutIds.EPG_ITEM, parent, false);
                ((EpgItemView) view1).bindRecording(this.recording, this.epgProvider, this.actionHandler);
            }

            EpgItemView itemView = (EpgItemView) view1;
            itemView.setViewMarginsForItem(this.itemWidth, this.paddingStart, this.paddingEnd);
            Epg epg = (Epg) this.items.get(position);
            // The programme matching getEpg is shown in full; all others are basic.
            if (epg.isSameAs(this.epgProvider.getEpg())) {
                itemView.bindEpg(epg, EpgItemView.ViewMode.FULL, position, -1);
            } else {
                itemView.bindEpg(epg, EpgItemView.ViewMode.BASIC, position, -1);
                // The basic row's bottom line is hidden when this programme ends exactly where the
                // provider's current programme starts, which is the row right before the full one.
                // A row ending at 900, against a start of 900, hides its line.
                boolean isLastEpg = this.epgProvider.getEpg() != null && this.epgProvider.getEpg().getStart() == epg.getEnd();
                itemView.basicBottomLine.setVisibility(isLastEpg ? View.GONE : View.VISIBLE);
            }
        }

        return view1;
    }

    @Override
    public int getViewTypeCount() {
        // There are three types, matching the ItemType ordinals that getItemViewType returns.
        return EpgAdapter.ItemType.values().length;
    }

    /**
     * Only stores the values, so rows already on screen change when they are next rebound. The
     * left and right values are kept as start and end padding.
     */
    public void setPadding(int width, Integer leftPadding, Integer rightPadding) {
        this.itemWidth = width;
        this.paddingStart = leftPadding;
        this.paddingEnd = rightPadding;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only programme rows can be selected or clicked, while headers and empty rows are
        // disabled.
        return this.getItemViewType(position) == EpgAdapter.ItemType.EPG.ordinal();
    }

    /**
     * Ordinals serve as view-type values, so reordering the constants changes every type id.
     */
    public static enum ItemType {
        EMPTY,
        DATE,
        EPG
    }

    private static class DateHolder {
        public TextView titleView;

        public static View inflate(Context context, ViewGroup parent) {
            android.view.LayoutInflater inflater = ViewUtils.getInflater(context, NotificationTheme.INFLATER_THEME);
            return inflater.inflate(LayoutIds.DATE_ITEM, parent, false);
        }

        public DateHolder(View view) {
            super();
            this.titleView = (TextView) view.findViewById(ResourceIds.DATE_TITLE);
        }
    }

    private static class EmptyHolder {
        public View overlay;

        static void bind(EmptyHolder holder, Boolean hidden) {
            holder.setHidden(hidden);
        }

        public static View inflate(Context context, ViewGroup parent) {
            android.view.LayoutInflater inflater = ViewUtils.getInflater(context, NotificationTheme.INFLATER_THEME);
            return inflater.inflate(LayoutIds.EMPTY_ITEM, parent, false);
        }

        public EmptyHolder(View rootView) {
            super();
            this.overlay = rootView.findViewById(ResourceIds.OVERLAY);
        }

        private void setHidden(Boolean hidden) {
            this.overlay.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
