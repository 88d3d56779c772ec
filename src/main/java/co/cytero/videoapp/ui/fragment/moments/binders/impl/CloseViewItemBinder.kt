/*
 * Turns the row's CloseViewItem into an image button that shows the platform close icon, with the
 * add-moment close label as its content description.
 */
package co.cytero.videoapp.ui.fragment.moments.binders.impl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import co.cytero.videoapp.R
import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.CloseViewItem
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem

/** The close button at the end of the row; a tap hands it to the listener. */
class CloseViewItemBinder(private val listener: HashTagItemBinder.OnClickListener) : HashTagItemBinder {

    /**
     * The facade routes each item by this check and takes the first binder that passes.
     */
    override fun canBind(item: HashtagViewItem) = item is CloseViewItem

    override fun bind(item: HashtagViewItem, context: Context, parent: ViewGroup): View =
            ImageButton(context).apply {
                setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                contentDescription = context.getString(R.string.add_moment_close)
                // Each tap passes the bound item itself, so a listener can tell close taps from
                // tag taps by the item's type.
                setOnClickListener { listener.onClick(item) }
            }
}
