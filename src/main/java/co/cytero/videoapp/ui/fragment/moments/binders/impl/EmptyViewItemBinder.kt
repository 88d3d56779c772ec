/*
 * Builds the row's spacer, a plain view with zero size and layout weight 1.
 */
package co.cytero.videoapp.ui.fragment.moments.binders.impl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.EmptyViewItem
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem

/** The free space between the tags and the close button. */
class EmptyViewItemBinder : HashTagItemBinder {

    override fun canBind(item: HashtagViewItem) = item is EmptyViewItem

    /**
     * Width 0 with weight 1 lets a horizontal LinearLayout give this view all the leftover width,
     * which pushes later items to the end. For example, a 360 px row holding 260 px of other items
     * gives it 100 px.
     */
    override fun bind(item: HashtagViewItem, context: Context, parent: ViewGroup): View =
            View(context).apply { layoutParams = LinearLayout.LayoutParams(0, 0, 1f) }
}
