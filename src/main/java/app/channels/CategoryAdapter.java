/*
 * Adapts a mixed list in which String items become section headers and Category items become
 * clickable text rows; any other item gets view type -1, and getView returns the passed
 * convertView for it unchanged. getItemViewType picks the kind of row, getView builds that row,
 * and isEnabled lets only category rows be clicked. The drop-down popup reuses getView, so the
 * open and closed spinner rows look alike. setSelectedPosition stores one highlighted index and
 * redraws. compactPadding is fixed at construction and replaces the horizontal padding of every
 * row with a theme-defined compact value.
 */
package app.channels;

import app.view.ButtonRowViews;
import app.view.TextRowViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Space;

import app.ids.AttrIds;
import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.util.ViewUtils;

import java.util.List;

import tv.perception.android.model.Category;

/**
 * Adapter for a list of categories (for example in a spinner)
 */
public class CategoryAdapter extends ArrayAdapter {

  private boolean compactPadding;
  /**
   * -1 means no row is highlighted, because list positions start at 0.
   */
  private int selectedPosition = -1;

  public CategoryAdapter(Context context, List categories) {
    this(context, categories, false);
  }

  public CategoryAdapter(Context context, List categories,
    boolean compactPadding) {
    // getView is overridden and builds every row itself, so the layout resource id 0 is never
    // inflated by ArrayAdapter.
    super(context, 0, categories);
    this.compactPadding = compactPadding;
  }

  //-----------------------------------------------------
  // Overrides
  //-----------------------------------------------------

  @Override
  public boolean areAllItemsEnabled() {
    // Returning false makes the list ask isEnabled for each position, which is how section headers
    // become unclickable.
    return false;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getView(position, convertView, parent);
  }

  @Override
  public int getItemViewType(int position) {
    Object item = getItem(position);
    if (item instanceof String) {
      // Ordinals 0 and 1 lie in the range 0 to getViewTypeCount() - 1 that the list's view
      // recycler expects.
      return ItemType.SECTION.ordinal();
    } else if (item instanceof Category) {
      return ItemType.CATEGORY.ordinal();
    } else {
      // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle rows of this
      // type.
      return -1;
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int viewType = getItemViewType(position);
    Context context = parent.getContext();
    // Section rows ignore convertView and build a new wrapper on every call, so a recycled header
    // is never reused.
    if (viewType == ItemType.SECTION.ordinal()) {
      // Section headers
      LinearLayout layout;
      View v = ButtonRowViews.createButtonRow(
        1, getContext(), Boolean.FALSE, null, parent, (String) getItem(position));

      layout = new LinearLayout(context);
      convertView = layout;
      convertView.setLayoutParams(
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      layout.setOrientation(LinearLayout.VERTICAL);

      // Divider
      View divider =
        LayoutInflater.from(context).inflate(LayoutIds.listDivider, layout, false);

      // Spacer
      Space spacer = new Space(context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        (int) context.getResources().getDimension(DimenRes.sectionSpacerHeight));
      spacer.setLayoutParams(params);

      // The order of the addView calls fixes the layout from top to bottom: spacer, then divider,
      // then header row.
      layout.addView(spacer);
      layout.addView(divider);
      layout.addView(v);

      // Only the inner header row's sides change here, and its top and bottom padding are kept. In
      // compact mode its sides go to 0, and the block at the end of getView then pads the outer
      // wrapper instead.
      if (compactPadding) {
        v.setPadding(0, v.getPaddingTop(), 0, v.getPaddingBottom());
      } else {
        int padding = context.getResources().getDimensionPixelSize(
          DimenRes.listItemHorizontalPadding);
        v.setPadding(padding, v.getPaddingTop(), padding, v.getPaddingBottom());
      }
    } else if (viewType == ItemType.CATEGORY.ordinal()) {
      // Categories
      convertView = TextRowViews.createTextFromChild(
        getContext(), convertView, parent, ((Category) getItem(position)).getName());

      // The highlight is matched by index only, so it stays on the same position even if the
      // underlying list changes.
      if (position == selectedPosition) {
        convertView.setBackgroundColor(
          ViewUtils.resolveColor(AttrIds.selectedItemColor, getContext()));
      } else {
        // Resource 0 clears the background, so a recycled row that was highlighted before does not
        // keep its colour.
        convertView.setBackgroundResource(0);
      }

      int padding = context.getResources().getDimensionPixelSize(
        DimenRes.listItemHorizontalPadding);
      // Category rows always get the standard padding first; in compact mode the block below then
      // overwrites it.
      convertView.setPadding(padding, convertView.getPaddingTop(), padding, convertView.getPaddingBottom());
    }

    if (compactPadding) {
      int padding = ViewUtils.getAttrDimension(
        AttrIds.compactListPadding, context);
      convertView.setPadding(padding, convertView.getPaddingTop(), padding, convertView.getPaddingBottom());
    }

    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    // This returns 2, so it matches the ordinals returned by getItemViewType.
    return ItemType.values().length;
  }

  @Override
  public boolean isEnabled(int position) {
    // Section headers and items of any other type return false and cannot be clicked.
    return getItemViewType(position) == ItemType.CATEGORY.ordinal();
  }

  //-----------------------------------------------------
  // Public
  //-----------------------------------------------------

  public void setSelectedPosition(int position) {
    selectedPosition = position;
    // The notify call makes visible rows run getView again, which clears the old highlight and
    // paints the new one.
    notifyDataSetChanged();
  }

  //-----------------------------------------------------
  // Private
  //-----------------------------------------------------

  private enum ItemType {
    /**
     * The order of these constants matters, because their ordinals are the view type values.
     */
    SECTION, CATEGORY
  }
}
