/*
 * Adapter delegate for list positions that hold a VodContent, PlayPositionVod or EpisodeBasic.
 * isForViewType claims such positions, createViewHolder builds a card holder for the listener and
 * screen type, and bindViewHolder picks the CardBinder method by the item's type before storing
 * the item on the holder. The screen type reaches the title and play-position binders as well as
 * the holder.
 */
package app.listitems

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ViewActionListener
import app.ui.cards.CardBinder
import app.ui.cards.ContentPresenters
import tv.perception.android.model.PlayPositionVod
import tv.perception.android.model.vod.EpisodeBasic
import tv.perception.android.model.vod.VodContent

/** Cards of VOD titles, episodes and VOD play positions. */
class VodDelegate(private val listener: ViewActionListener?, private val adapterType: ContentPresenters.ScreenType) : AdapterDelegate<Any> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ContentPresenters.createCardViewHolder(parent, listener, adapterType)
    }

    override fun isForViewType(items: Any, position: Int): Boolean {
        val list = items as List<*>
        // A position at or past the end of the list returns false rather than throwing.
        return position < list.size && (list[position] is VodContent || list[position] is PlayPositionVod || list[position] is EpisodeBasic)
    }

    override fun bindViewHolder(items: Any, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val item = (items as List<*>)[position]
        val holder = viewHolder as CardBinder.CardViewHolder
        // Play positions and episodes are matched first; anything else is cast to VodContent and
        // throws ClassCastException if it is not one.
        when (item) {
            is PlayPositionVod -> CardBinder.bindPlayPositionVod(holder, item, adapterType)
            is EpisodeBasic -> CardBinder.bindEpisode(holder, item)
            else -> CardBinder.bindVodContent(holder, item as VodContent, adapterType)
        }
        holder.setItem(item)
    }
}
