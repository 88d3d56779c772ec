/*
 * Claims list items that are Channels of any type other than RADIO. It binds them into the card
 * holder that ContentPresenters makes for the screen type, showing the programme airing now, and
 * then stores the channel on the holder.
 */
package app.listitems

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.ListingCategory
import app.listeners.ViewActionListener
import app.ui.cards.CardBinder
import app.ui.cards.ContentPresenters
import tv.perception.android.model.Channel

/** Cards of TV channels with the programme airing now; radio channels are left to RadioChannelDelegate. */
class ChannelDelegate(private val listener: ViewActionListener?, private val adapterType: ContentPresenters.ScreenType) : AdapterDelegate<Any> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ContentPresenters.createCardViewHolder(parent, listener, adapterType)
    }

    override fun isForViewType(items: Any, position: Int): Boolean {
        val list = items as List<*>
        // An out-of-range position returns false instead of throwing. This lets AdapterManager
        // move on to the next delegate or to the fallback.
        return position < list.size && list[position] is Channel && (list[position] as Channel).type != ListingCategory.RADIO
    }

    override fun bindViewHolder(items: Any, position: Int, viewHolder: RecyclerView.ViewHolder) {
        // Both casts hold only when this delegate claimed the row and created the holder, as
        // AdapterManager's view-type routing arranges.
        val item = (items as List<*>)[position] as Channel
        val holder = viewHolder as CardBinder.CardViewHolder
        CardBinder.bindChannelNow(holder, item)
        holder.setItem(item)
    }
}
