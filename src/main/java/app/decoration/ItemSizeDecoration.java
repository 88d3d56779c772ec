package app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ColumnLayoutHelper;

/**
 * Sizes each item of a row to the column width of its type for the list's width (margins from
 * the padding and spacing dimensions).
 */
public class ItemSizeDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private final ColumnLayoutHelper.ColumnType type;
    private final int paddingDimenRes;
    private final int spacingDimenRes;

    public ItemSizeDecoration(Context context, ColumnLayoutHelper.ColumnType type, int paddingDimenRes, int spacingDimenRes) {
        this.context = context;
        this.type = type;
        this.paddingDimenRes = paddingDimenRes;
        this.spacingDimenRes = spacingDimenRes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout manager holds the list's width from the measure pass, before the first layout.
        int listWidth = parent.getLayoutManager().getWidth();
        if (listWidth <= 0) {
            return;
        }
        Pair sizes = ColumnLayoutHelper.computeColumnSizes(context, listWidth, type, paddingDimenRes, paddingDimenRes, spacingDimenRes);
        int width = (Integer) sizes.second;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.width != width) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }
}
