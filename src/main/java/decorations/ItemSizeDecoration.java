package decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.DimenRes;
import app.util.ColumnLayoutHelper;
import app.util.DeviceUtil;

/**
 * Sizes the cards of a horizontal row: the width of one column when totalWidth is split into the
 * columns ColumnLayoutHelper gives the column type (at most maxColumns), the height from the type's
 * aspect ratio plus the card's extra height.
 */
public class ItemSizeDecoration extends RecyclerView.ItemDecoration {
    private final int itemWidth;
    private final int itemHeight;

    public ItemSizeDecoration(Context context, int totalWidth, ColumnLayoutHelper.ColumnType columnType,
                              int startMarginRes, int endMarginRes, int betweenMarginRes, int maxColumns) {
        int start = startMarginRes != 0 ? context.getResources().getDimensionPixelSize(startMarginRes) : 0;
        int end = endMarginRes != 0 ? context.getResources().getDimensionPixelSize(endMarginRes) : 0;
        int between = betweenMarginRes != 0 ? context.getResources().getDimensionPixelSize(betweenMarginRes) : 0;
        int available = totalWidth - start - end;
        int columns = Math.max(1, Math.min(maxColumns, ColumnLayoutHelper.getColumnCount(columnType, DeviceUtil.pxToDp(context, available))));
        itemWidth = (available - between * (columns - 1)) / columns;
        itemHeight = (int) (itemWidth / columnType.getAspectRatio(context)) + context.getResources().getDimensionPixelSize(DimenRes.itemExtraHeight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width != itemWidth || params.height != itemHeight) {
            params.width = itemWidth;
            params.height = itemHeight;
            view.setLayoutParams(params);
        }
        outRect.setEmpty();
    }
}
