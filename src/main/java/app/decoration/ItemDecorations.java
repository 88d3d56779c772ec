package app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ColumnLayoutHelper;

/** The item decorations of the app's horizontal rows. */
public final class ItemDecorations {

    private ItemDecorations() {
    }

    /** Space before the first item and after the last. */
    public static RecyclerView.ItemDecoration createPaddingDecoration(int px) {
        return new Spacing(px, 0, px);
    }

    /** Space between neighbouring items. */
    public static RecyclerView.ItemDecoration createSpacingDecoration(int px) {
        return new Spacing(0, px, 0);
    }

    /** Space before the first item. */
    public static RecyclerView.ItemDecoration createStartSpacing(int px) {
        return new Spacing(px, 0, 0);
    }

    /** Space after the last item. */
    public static RecyclerView.ItemDecoration createEndSpacing(int px) {
        return new Spacing(0, 0, px);
    }

    /** Items sized to the column width of the type; the list's width, not columns, decides the count. */
    public static ItemSizeDecoration createItemSizeDecoration(Context context, ColumnLayoutHelper.ColumnType type,
                                                              int paddingDimenRes, int spacingDimenRes, int columns) {
        return new ItemSizeDecoration(context, type, paddingDimenRes, spacingDimenRes);
    }

    /** Items of a one-column type sized to the list's width less the padding. */
    public static ItemSizeDecoration createItemSizeDecoration(Context context, ColumnLayoutHelper.ColumnType type, int paddingDimenRes) {
        return new ItemSizeDecoration(context, type, paddingDimenRes, 0);
    }

    /** Start/between/end spacing of a horizontal row; start and end swap in right-to-left layouts. */
    private static final class Spacing extends RecyclerView.ItemDecoration {
        private final int first;
        private final int between;
        private final int last;

        Spacing(int first, int between, int last) {
            this.first = first;
            this.between = between;
            this.last = last;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            int start = position == 0 ? first : between;
            int end = position == count - 1 ? last : 0;
            if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                outRect.set(end, 0, start, 0);
            } else {
                outRect.set(start, 0, end, 0);
            }
        }
    }
}
