/*
 * Remembers which row of its single child group last held focus and offers only that row on
 * vertical d-pad searches. requestChildFocus stores the row index, and addFocusables reads it back
 * through getChildViewForFocus, falling back to the normal search when no stored row exists.
 */
package co.cytero.tvapp.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import co.cytero.extenstions.ViewUtils

/**
 * Use closest children View for focus, based on selection recently using dpad
 */
class MemoizedFocusWrapper : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * Index within the child group of the row that last held focus, or -1 when none was found.
     */
    private var selectedPosition = 0

    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        val absoluteDirection = ViewUtils.toAbsoluteDirection(direction)
        when (absoluteDirection) {
            // Only vertical moves are redirected; other directions use the normal search.
            FOCUS_UP, FOCUS_DOWN -> {
                val targetView = getChildViewForFocus()
                if (targetView != null) {
                    views?.add(targetView)
                } else {
                    super.addFocusables(views, absoluteDirection, focusableMode)
                }
            }
            else -> super.addFocusables(views, absoluteDirection, focusableMode)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Example: focus lands on a button inside the third row, so the walk stops at that row and
        // selectedPosition becomes 2.
        val viewParent = findViewParent(focused, child)
        selectedPosition = if (viewParent == null) -1 else (child as ViewGroup).indexOfChild(viewParent)
    }

    private fun getChildViewForFocus(): View? {
        val childViewGroup = childViewGroup() ?: return null
        // An out-of-range index returns null, so the normal search runs.
        return if (selectedPosition >= 0 && selectedPosition < getGrandChildCount()) childViewGroup.getChildAt(selectedPosition) else null
    }

    private fun childViewGroup(): ViewGroup? {
        val child = getChildAt(0)
        return if (child is ViewGroup) {
            child
        } else {
            null
        }
    }

    private fun getGrandChildCount(): Int {
        val childViewGroup = childViewGroup()
        return if (childViewGroup != null) {
            childViewGroup.childCount
        } else {
            0
        }
    }

    private fun findViewParent(focused: View?, child: View?): View? {
        var parent = focused
        // Climbs from the focused view until it reaches the ancestor whose parent is child.
        while (parent?.parent != child && parent != null) {
            parent = parent.parent as View
        }
        return parent
    }
}
