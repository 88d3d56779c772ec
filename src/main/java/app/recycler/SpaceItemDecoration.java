/*
 * Offsets every item except the first by the spacing: on its left in a horizontally scrolling
 * list, and on its top otherwise.
 */
package app.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves the given space, in pixels, between neighbouring items of a list. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and views without an adapter position (-1) get no offset, so the spacing only
        // falls between items.
        if (parent.getChildAdapterPosition(view) > 0) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager != null && manager.canScrollHorizontally()) {
                outRect.left = spacing;
            } else {
                outRect.top = spacing;
            }
        }
    }
}
