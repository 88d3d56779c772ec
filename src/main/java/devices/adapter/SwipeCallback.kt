/*
 * ItemTouchHelper callback with no drag directions and both swipe directions. onMove always
 * refuses a move, so rows can only be swiped. Colour, icon and margin are resolved once, at
 * construction. Subclasses still supply onSwiped, and override isItemSwipeable to turn swiping on.
 */
package devices.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe-to-remove for list rows, in either direction. Behind the moving row it paints the
 * background colour and the icon, inset by the margin dimension. Rows can be swiped only while
 * isItemSwipeable is true; nothing can be dragged.
 */
abstract class SwipeCallback(
    context: Context,
    backgroundColor: Int,
    iconRes: Int,
    marginRes: Int
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    private val paint = Paint().apply { color = backgroundColor }
    /**
     * The drawable is nullable, so a missing icon only skips the icon drawing.
     */
    private val icon = ContextCompat.getDrawable(context, iconRes)
    private val margin = context.resources.getDimensionPixelSize(marginRes)

    /**
     * Defaults to false, so a subclass that does not override this gets no swiping.
     */
    open val isItemSwipeable: Boolean
        get() = false

    override fun isItemViewSwipeEnabled(): Boolean = isItemSwipeable

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        // At rest dX is 0 and nothing is painted.
        if (dX != 0f) {
            // The rectangle covers the strip the row has uncovered. For a row from 0 to 1080, dX
            // of 300 paints 0 to 300, and dX of -300 paints 780 to 1080.
            val left = if (dX > 0) row.left.toFloat() else row.right + dX
            val right = if (dX > 0) row.left + dX else row.right.toFloat()
            c.drawRect(left, row.top.toFloat(), right, row.bottom.toFloat(), paint)
            icon?.let {
                // The icon is a square of its intrinsic height, shrunk to fit the row minus both
                // margins and never negative. With an intrinsic height of 96, a row of 120 and a
                // margin of 24, it is min(96, 72) = 72.
                val size = it.intrinsicHeight.coerceAtMost(row.height - 2 * margin).coerceAtLeast(0)
                // Centres the icon vertically: with a row of 120 and a size of 72, it starts 24
                // below the row's top.
                val top = row.top + (row.height - size) / 2
                // The icon sits one margin in from the edge the swipe uncovers.
                val iconLeft = if (dX > 0) row.left + margin else row.right - margin - size
                it.setBounds(iconLeft, top, iconLeft + size, top + size)
                it.draw(c)
            }
        }
        // super shifts the row by dX, and the row is then drawn over the background painted here.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
