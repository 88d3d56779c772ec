/*
 * Shows a HashTag's value as text with side padding, and forwards each tap to the listener
 * together with the tag.
 */
package co.cytero.videoapp.ui.fragment.moments.binders.impl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.HashTag
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem

/** A suggested tag; a tap hands it to the listener. */
class HashTagViewItemBinder(private val listener: HashTagItemBinder.OnClickListener) : HashTagItemBinder {

    override fun canBind(item: HashtagViewItem) = item is HashTag

    override fun bind(item: HashtagViewItem, context: Context, parent: ViewGroup): View =
            TextView(context).apply {
                // The cast holds only for items that pass canBind; any other item throws
                // ClassCastException here.
                text = (item as HashTag).value
                // Padding is in pixels: 16 on the left and right, none on the top or bottom.
                setPadding(16, 0, 16, 0)
                setOnClickListener { listener.onClick(item) }
            }
}
