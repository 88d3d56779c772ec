/*
 * ItemTouchHelper callback that allows left and right swipes but no drag moves. Swiping is limited
 * to holders of the configured class, and only while the list has content. As a row moves,
 * onChildDraw paints the exposed strip with the background paint and centres the icon vertically
 * near the uncovered edge, then lets the superclass translate the row over it. Subclasses supply
 * isEmpty and handle the finished swipe.
 */
package app.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe to delete for the rows whose holder is of the given class: while a row is swiped, its
 * background colour and the delete icon show behind it. Nothing swipes while isEmpty is true.
 */
public abstract class SwipeCallback extends ItemTouchHelper.SimpleCallback {
    private final Class<?> holderClass;
    private final Paint background = new Paint();
    private final Drawable icon;
    private final int iconMargin;

    public SwipeCallback(Context context, Class<?> holderClass, int backgroundColor, int iconRes, int iconMarginRes) {
        // Drag directions of 0 disable moving; LEFT | RIGHT are the swipe directions the
        // superclass returns from getSwipeDirs.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.holderClass = holderClass;
        background.setColor(backgroundColor);
        icon = ContextCompat.getDrawable(context, iconRes);
        iconMargin = context.getResources().getDimensionPixelSize(iconMarginRes);
    }

    public abstract boolean isEmpty();

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 stops this row from swiping, for example a holder of another class, or any
        // row while the list is empty.
        if (isEmpty() || holderClass == null || !holderClass.isInstance(viewHolder)) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View row = viewHolder.itemView;
        if (dX != 0) {
            // A right swipe (dX > 0) exposes the strip from the row's left edge to left + dX, and
            // a left swipe exposes right + dX to the right edge. For a row from 0 to 500 swiped by
            // -120, the strip is 380..500 and the icon sits iconMargin from 500.
            int left = dX > 0 ? row.getLeft() : (int) (row.getRight() + dX);
            int right = dX > 0 ? (int) (row.getLeft() + dX) : row.getRight();
            canvas.drawRect(left, row.getTop(), right, row.getBottom(), background);
            if (icon != null) {
                int top = row.getTop() + (row.getHeight() - icon.getIntrinsicHeight()) / 2;
                int iconLeft = dX > 0 ? row.getLeft() + iconMargin : row.getRight() - iconMargin - icon.getIntrinsicWidth();
                icon.setBounds(iconLeft, top, iconLeft + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
                icon.draw(canvas);
            }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
