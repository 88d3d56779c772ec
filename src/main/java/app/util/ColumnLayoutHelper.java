/*
 * Works out grid geometry for tile rows: how many columns fit a width, how wide each column is
 * after margins and gaps, and how tall an item is from its column type's aspect ratio plus a fixed
 * extra height. computeColumnSizes and computeItemSizes call getColumnCount and then
 * computeColumnWidth, and return a Pair of column count and column width, which the item width and
 * height methods unbox. It also applies a type's ratio text to a ConstraintLayout child and builds
 * snap helpers that align to the start edge, which is END in right-to-left layouts.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Pair;
import app.ids.DimenRes;
import app.ids.GridResources;

import tv.perception.android.App;

public abstract class ColumnLayoutHelper {

    /**
     * An offset of 0 takes the setReverseLayout(true) path; any other value is passed to setOffset.
     */
    public static GravitySnapHelper createPanel(int gravity, int offset) {

        GravitySnapHelper _panel = new GravitySnapHelper(gravity);

        if (offset == 0)
            _panel.setReverseLayout(true);
        else {
            _panel.setOffset(offset);
        }

        return _panel;
    }

    /**
     * Three constants read integer resources through the application context when the enum is
     * first initialized, so that context must exist before any ColumnType is used.
     */
    public enum ColumnType {

        WIDE(
            App.getContext().getResources().getInteger(GridResources.wideWidthRatio),
            App.getContext().getResources().getInteger(GridResources.wideHeightRatio)),
        NARROW(
                App.getContext().getResources().getInteger(GridResources.narrowWidthRatio),
                App.getContext().getResources().getInteger(GridResources.narrowHeightRatio)),
        SQUARE(1, 1),
        RECOMMENDATION(
                App.getContext().getResources().getInteger(GridResources.wideWidthRatio),
                App.getContext().getResources().getInteger(GridResources.wideHeightRatio)),
        PROMOTION(-1, -1),
        VOD_ROOT_CATEGORY(16, 10);

        private int widthRatio;
        private int heightRatio;

        ColumnType(int widthRatio, int heightRatio) {
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
        }

        /**
         * For PROMOTION, each call overwrites the shared ratio fields with 16:9 on tablets and
         * 28:13 otherwise, so its getRatioText returns "-1:-1" until getAspectRatio has run once.
         * For example, 16 / 9 is about 1.78.
         */
        public float getAspectRatio(Context context) {

            if (this == PROMOTION) {
                if (DeviceUtil.isTablet(context)) {
                    widthRatio = 16;
                    heightRatio = 9;
                } else {
                    widthRatio = 28;
                    heightRatio = 13;
                }
            }

            return (float) widthRatio / heightRatio;
        }

        public String getRatioText() {
            return widthRatio + ":" + heightRatio;
        }
    }

    /**
     * A resource id of 0 means no margin. Integer division floors the result: a 1080 px parent
     * with 16 px start and end margins, an 8 px gap and 3 columns gives (1080 - 32 - 16) / 3 =
     * 344.
     */
    private static int computeColumnWidth(Context context, int parentWidth, int startMarginResId, int endMarginResId, int betweenMarginResId, int columnCount) {

        // compute the view size from tile gap and tile amount in the row
        int startMargin = 0, endMargin = 0, betweenMargin = 0;

        final Resources res = context.getResources();

        if (startMarginResId != 0)
            startMargin = res.getDimensionPixelSize(startMarginResId);

        if (endMarginResId != 0)
            endMargin = res.getDimensionPixelSize(endMarginResId);

        if (betweenMarginResId != 0)
            betweenMargin = res.getDimensionPixelSize(betweenMarginResId);

        return (parentWidth - startMargin - endMargin - (betweenMargin * (columnCount - 1))) / columnCount;
    }

    public static float computeItemWidth(Context context, int totalWidth, ColumnLayoutHelper.ColumnType groupType,
                                   int startMarginResId, int endMarginResId, int betweenMarginResId) {

        float aspectRatio = groupType.getAspectRatio(context);

        Pair sizes = computeColumnSizes(context, totalWidth, groupType, startMarginResId, endMarginResId, betweenMarginResId);

        // sizes.second holds the boxed column width. The result is that width divided by the aspect
        // ratio plus a fixed extra height, for example 320 / 1.6 + extra = 200 + extra.
        return ((Integer) sizes.second).intValue() / aspectRatio + context.getResources().getDimensionPixelSize(DimenRes.itemExtraHeight);
    }

    /**
     * Uses the same formula as computeItemWidth, but the column width comes from the screen-based
     * computeItemSizes instead of a given width.
     */
    public static float computeItemHeight(Context context, ColumnLayoutHelper.ColumnType groupType,
                                    int startMarginResId, int endMarginResId, int betweenMarginResId) {

        float aspectRatio = groupType.getAspectRatio(context);

        Pair sizes = computeItemSizes(context, groupType, startMarginResId, endMarginResId, betweenMarginResId);

        return ((Integer) sizes.second).intValue() / aspectRatio + context.getResources().getDimensionPixelSize(DimenRes.itemExtraHeight);
    }

    public static Pair computeColumnSizes(Context context, int totalWidth, ColumnLayoutHelper.ColumnType groupType,
                                         int startMarginResId, int endMarginResId, int betweenMarginResId) {

        final  Resources res = context.getResources();

        float startMargin = 0, endMargin = 0;

        if (startMarginResId != 0)
            startMargin = res.getDimension(startMarginResId);

        if (endMarginResId != 0)
            endMargin = res.getDimension(endMarginResId);

        // The float margins are subtracted from the int width, and the result is truncated toward
        // zero. computeColumnWidth then subtracts the same start and end margin resources again
        // from this reduced width.
        totalWidth -= (startMargin + endMargin);

        int availableWidth = totalWidth;

        // The column thresholds are in dp, so the pixel width is converted first.
        int numColumns = getColumnCount(groupType, DeviceUtil.pxToDp(context, availableWidth));

        int columnWidth = computeColumnWidth(context, availableWidth, startMarginResId, endMarginResId, betweenMarginResId, numColumns);

        return new Pair(numColumns, columnWidth);
    }

    public static Pair computeItemSizes(Context context, ColumnLayoutHelper.ColumnType groupType,
                                       int startMarginResId, int endMarginResId, int betweenMarginResId) {

        final Resources res = context.getResources();

        float startMargin = 0, endMargin = 0;

        if (startMarginResId != 0)
            startMargin = res.getDimension(startMarginResId);

        if (endMarginResId != 0)
            endMargin = res.getDimension(endMarginResId);

        // The column count uses the width returned for true, less the margins converted by pxToDp.
        // The column width below uses the width returned for false.
        float w = DeviceUtil.getScreenSize(context, true).first;

        int numColumns = getColumnCount(groupType, w - DeviceUtil.pxToDp(context, (startMargin + endMargin)));

        int availableWidth = DeviceUtil.getScreenSize(context, false).first.intValue();

        int columnWidth = computeColumnWidth(context, availableWidth, startMarginResId, endMarginResId, betweenMarginResId, numColumns);

        return new Pair(numColumns, columnWidth);
    }

    /**
     * Thresholds exclude their upper bound: for a NARROW row, 479 gives 3 columns and 480 gives 4.
     * PROMOTION always gets one column.
     */
    public static int getColumnCount(ColumnLayoutHelper.ColumnType columnType, float availableWidth) {
        int numColumns = 0;

        switch (columnType) {
            case NARROW:
            case SQUARE:
            case VOD_ROOT_CATEGORY:

                if (availableWidth < 480) numColumns = 3;
                else if (availableWidth < 600) numColumns = 4;
                else if (availableWidth < 960) numColumns = 5;
                else if (availableWidth < 1280) numColumns = 6;
                else if (availableWidth < 1600) numColumns = 7;
                else numColumns = 8;
                break;
            case WIDE:

                if (availableWidth < 480) numColumns = 2;
                else if (availableWidth < 840) numColumns = 3;
                else if (availableWidth < 1280) numColumns = 4;
                else if (availableWidth < 1600) numColumns = 5;
                else numColumns = 6;
                break;
            case PROMOTION:

                numColumns = 1;
                break;
            default:
                // Only RECOMMENDATION reaches this branch. The arithmetic is in float, so 640
                // gives round(3072 / 704) = round(4.36) = 4, and 1280 gives round(4992 / 704) = 7.
                numColumns = Math.round((3 * availableWidth + 1152) / 704);
                break;
        }
        return numColumns;
    }

    /**
     * Clones the layout's current constraints so that only this child's ratio changes. The view
     * needs an id belonging to a child of constraintLayout.
     */
    public static void applyAspectRatio(ColumnLayoutHelper.ColumnType columnType, ConstraintLayout constraintLayout, View view) {
        ConstraintSet constraintSet = new ConstraintSet();
        // clone the existing constraints
        constraintSet.clone(constraintLayout);

        String dimensionRatio = columnType.getRatioText();
        constraintSet.setDimensionRatio(view.getId(), dimensionRatio);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * An offset of 0 takes the reverse-layout path in createPanel.
     */
    public static GravitySnapHelper attachDefaultPanel(RecyclerView recyclerView) {

        return attachPanel(recyclerView, ViewUtils.isRtl() ? Gravity.END : Gravity.START, 0);
    }

    public static GravitySnapHelper attachPanelWithOffset(RecyclerView recyclerView, int offset) {

        return attachPanel(recyclerView, ViewUtils.isRtl() ? Gravity.END : Gravity.START, offset);
    }

    /**
     * Creates the snap helper and attaches it, then returns it so callers can adjust it later.
     */
    public static GravitySnapHelper attachPanel(RecyclerView recyclerView, int gravity, int offset) {

        GravitySnapHelper _snapHelperStart = createPanel(gravity, offset);
        _snapHelperStart.attachToRecyclerView(recyclerView);
        return _snapHelperStart;
    }
}
