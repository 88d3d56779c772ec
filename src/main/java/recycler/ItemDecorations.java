package recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ColumnLayoutHelper;
import app.util.DeviceUtil;

import decorations.ItemSizeDecoration;

/**
 * Decorations of the horizontal rows: card sizes, spacing between cards and spacing at the row's
 * two ends.
 */
public final class ItemDecorations {

    private ItemDecorations() {
    }

    /** Cards sized for a screen-wide row with marginRes at both ends and spacingRes between cards. */
    public static ItemSizeDecoration createItemSizeDecoration(Context context, ColumnLayoutHelper.ColumnType columnType,
                                                              int marginRes, int spacingRes, int maxColumns) {
        int width = DeviceUtil.getScreenSize(context, false).first.intValue();
        return new ItemSizeDecoration(context, width, columnType, marginRes, marginRes, spacingRes, maxColumns);
    }

    /** One card per screen-wide row, marginRes at both ends. */
    public static ItemSizeDecoration createItemSizeDecoration(Context context, ColumnLayoutHelper.ColumnType columnType, int marginRes) {
        return createItemSizeDecoration(context, columnType, marginRes, 0, 1);
    }

    /** spacing pixels before the first card and after the last. */
    public static RecyclerView.ItemDecoration createEdgeSpacing(int spacing) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = state.getItemCount();
                boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                int start = position == 0 ? spacing : 0;
                int end = position == count - 1 ? spacing : 0;
                outRect.set(rtl ? end : start, 0, rtl ? start : end, 0);
            }
        };
    }

    /** spacing pixels between neighbouring cards. */
    public static RecyclerView.ItemDecoration createItemSpacing(int spacing) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                int start = position > 0 ? spacing : 0;
                outRect.set(rtl ? 0 : start, 0, rtl ? start : 0, 0);
            }
        };
    }
}
