package co.cytero.videoapp.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a grid of fixed-size cells: the margin around every cell, with the width left over in a
 * row shared evenly between the columns' sides.
 */
class SpacesItemDecoration(
    private val margin: Int,
    private val cols: Int,
    private val itemWidth: Int,
    private val itemHeight: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val free = parent.width - parent.paddingLeft - parent.paddingRight - cols * itemWidth
        val side = Math.max(margin, free / (cols * 2))
        outRect.left = side
        outRect.right = side
        outRect.top = if (position < cols) margin else 0
        outRect.bottom = margin
    }
}
