/*
 * Shows radio channels as cards. The delegate claims only Channel entries whose type is
 * ListingCategory.RADIO, builds its holder through ContentPresenters with the listener and screen
 * type passed in, and fills the holder through CardBinder.bindRadioChannel.
 */
package app.listitems

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.ListingCategory
import app.listeners.ViewActionListener
import app.ui.cards.CardBinder
import app.ui.cards.ContentPresenters
import tv.perception.android.model.Channel

class RadioChannelDelegate(private val listener: ViewActionListener?, private val adapterType: ContentPresenters.ScreenType) : AdapterDelegate<Any> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ContentPresenters.createCardViewHolder(parent, listener, adapterType)
    }

    override fun isForViewType(items: Any, position: Int): Boolean {
        return isRadioChannelAt(items as List<*>, position)
    }

    override fun bindViewHolder(items: Any, position: Int, viewHolder: RecyclerView.ViewHolder) {
        bindItem(items as List<*>, position, viewHolder)
    }

    fun isRadioChannelAt(items: List<*>, position: Int): Boolean {
        // The bounds check keeps an out-of-range position from throwing, and the type check makes
        // the cast below it succeed.
        if (position < items.size && items[position] is Channel) {
            val item = items[position] as Channel
            // A Channel of any other type yields false, so this delegate does not claim it. For
            // example, a non-radio Channel at position 2 returns false here.
            if (item.type == ListingCategory.RADIO) {
                return true
            }
        }
        return false
    }

    fun bindItem(items: List<*>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        // Assumes isRadioChannelAt was true here. A non-Channel entry, or a holder not made by
        // createViewHolder, throws ClassCastException.
        val item = items[position] as Channel
        val holder = viewHolder as CardBinder.CardViewHolder
        CardBinder.bindRadioChannel(holder, item)
        holder.setItem(item)
    }

}
