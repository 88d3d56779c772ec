/*
 * Holds the favorites shown in a grid, a mix of Epg and Channel entries, and renders each one as a
 * card through ChannelCardBinder. configureGrid sets the GridView's column count and width from
 * ColumnLayoutHelper. setItems replaces the list and redraws the grid. The caller configures the
 * grid before handing in new items.
 */
package app.favorites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import app.ids.DimenRes;
import app.util.ColumnLayoutHelper;
import app.view.ChannelCardBinder;

import androidx.core.util.Pair;

import java.util.ArrayList;

import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;

public class FavoritesAdapter extends BaseAdapter
{
    private ArrayList items;
    
    public FavoritesAdapter() {
        this.items = new ArrayList();
    }
    
    /**
     * Square cells use the same grid item size for width and height, plus the grid spacing;
     * configureGrid reads first as the column count and second as the column width.
     */
    private Pair computeGridSpec(final Context context) {
        return ColumnLayoutHelper.computeItemSizes(context, ColumnLayoutHelper.ColumnType.SQUARE, DimenRes.GRID_ITEM_SIZE, DimenRes.GRID_ITEM_SIZE, DimenRes.GRID_SPACING);
    }
    
    public int getCount() {
        return this.items.size();
    }
    
    public Object getItem(final int index) {
        return this.items.get(index);
    }
    
    /**
     * The id is the position itself, so ids are not stable across setItems calls.
     */
    public long getItemId(final int n) {
        return n;
    }
    
    /**
     * An Epg entry becomes a program card and a Channel entry becomes a channel card; any other
     * item type leaves view2 null.
     */
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        final Object item = this.getItem(n);
        View view2 = null;
        if (item instanceof Epg) {
            view2 = ChannelCardBinder.bindEpg(view, viewGroup, (Epg)item, true);
        }
        else if (item instanceof Channel) {
            view2 = ChannelCardBinder.bindChannel(view, viewGroup, (Channel)item, true);
        }
        return view2;
    }
    
    /**
     * A null list counts the same as an empty one.
     */
    public boolean isEmpty() {
        return this.items == null || this.items.isEmpty();
    }
    
    /**
     * A null argument keeps the current list but still notifies the grid. The new list is stored
     * by reference, not copied.
     */
    public void setItems(final ArrayList list) {
        if (list != null) {
            this.items = list;
        }
        if (this.items == null) {
            return;
        }
        this.notifyDataSetChanged();
    }
    
    /**
     * Column width is applied before the column count.
     */
    public void configureGrid(final Context context, final GridView view) {
        final Pair gridSpec = this.computeGridSpec(context);
        final int intValue = (int)gridSpec.first;
        view.setColumnWidth(((int)gridSpec.second));
        view.setNumColumns(intValue);
    }
}
