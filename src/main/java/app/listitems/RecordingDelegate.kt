/*
 * Adapter delegate for list positions that hold a PvrRecording or a PlayPositionPvr. isForViewType
 * claims such positions, createViewHolder builds a card holder for the listener and screen type,
 * and bindViewHolder fills the card through the CardBinder method for the item's type, then stores
 * the raw item on the holder.
 */
package app.listitems

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ViewActionListener
import app.ui.cards.CardBinder
import app.ui.cards.ContentPresenters
import tv.perception.android.model.PlayPositionPvr
import tv.perception.android.model.PvrRecording

/** Cards of recordings (and of recording play positions). */
class RecordingDelegate(private val listener: ViewActionListener?, private val adapterType: ContentPresenters.ScreenType) : AdapterDelegate<Any> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ContentPresenters.createCardViewHolder(parent, listener, adapterType)
    }

    override fun isForViewType(items: Any, position: Int): Boolean {
        val list = items as List<*>
        // The size check makes a position at or past the end return false instead of throwing.
        return position < list.size && (list[position] is PvrRecording || list[position] is PlayPositionPvr)
    }

    override fun bindViewHolder(items: Any, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val item = (items as List<*>)[position]
        val holder = viewHolder as CardBinder.CardViewHolder
        // PlayPositionPvr is tested first; every other item is cast to PvrRecording, which throws
        // ClassCastException for an item of neither type.
        if (item is PlayPositionPvr) {
            CardBinder.bindPlayPositionPvr(holder, item)
        } else {
            CardBinder.bindRecording(holder, item as PvrRecording)
        }
        holder.setItem(item)
    }
}
