package co.cytero.tvapp.features.search.presentation.ui.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Wraps a list (its only child) and gives focus back to the item that held it last, not to the
 * item nearest to where focus comes from. clearSelection() forgets that item.
 */
class PersistentFocusWrapper : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    private var selectedPosition = -1

    fun clearSelection() {
        selectedPosition = -1
    }

    override fun addFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {
        // From outside, the wrapper itself takes focus and hands it on in requestFocus.
        if (hasFocus() || getGrandChildCount() == 0) {
            super.addFocusables(views, direction, focusableMode)
        } else {
            views.add(this)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        var view = focused
        while (view != null && view.parent != child) {
            view = view.parent as? View
        }
        selectedPosition = if (view == null) -1 else (child as ViewGroup).indexOfChild(view)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val list = getChildAt(0) as? ViewGroup
        if (list != null && selectedPosition >= 0 && selectedPosition < getGrandChildCount()) {
            if (list.getChildAt(selectedPosition).requestFocus(direction, previouslyFocusedRect)) return true
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    private fun getGrandChildCount(): Int = (getChildAt(0) as? ViewGroup)?.childCount ?: 0
}
