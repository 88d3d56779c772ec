/*
 * Builds the text view that leads the row with a single sharp sign.
 */
package co.cytero.videoapp.ui.fragment.moments.binders.impl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem
import co.cytero.videoapp.ui.fragment.moments.entities.SharpViewItem

/** The sharp sign that leads the row. */
class SharpViewItemBinder : HashTagItemBinder {

    /**
     * Matches only the SharpViewItem object. Its view gets no click listener, so a tap on it does
     * nothing.
     */
    override fun canBind(item: HashtagViewItem) = item is SharpViewItem

    override fun bind(item: HashtagViewItem, context: Context, parent: ViewGroup): View =
            TextView(context).apply { text = "#" }
}
