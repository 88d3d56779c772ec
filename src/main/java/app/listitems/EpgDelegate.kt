/*
 * Claims Epg and PlayPositionTv items and binds them into ContentPresenters card holders. Before
 * binding, it sets the display mode as the holder's payload. @JvmOverloads gives Java callers
 * constructors without the trailing displayMode and preferChannelImage, which default to DEFAULT
 * and false.
 */
package app.listitems

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ViewActionListener
import app.listitems.EpgListItems.EpgDisplayMode
import app.ui.cards.CardBinder
import app.ui.cards.ContentPresenters
import tv.perception.android.model.Epg
import tv.perception.android.model.PlayPositionTv

/**
 * Cards of programmes (and of TV play positions). The display mode goes to the holder as its
 * payload, which bindEpg reads to pick the time line.
 */
class EpgDelegate @JvmOverloads constructor(
    private val listener: ViewActionListener?,
    private val adapterType: ContentPresenters.ScreenType,
    private val displayMode: EpgDisplayMode = EpgDisplayMode.DEFAULT,
    private val preferChannelImage: Boolean = false
) : AdapterDelegate<Any> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ContentPresenters.createCardViewHolder(parent, listener, adapterType)
    }

    override fun isForViewType(items: Any, position: Int): Boolean {
        val list = items as List<*>
        // Returns false rather than throwing for a position past the end, leaving the row to other
        // delegates.
        return position < list.size && (list[position] is Epg || list[position] is PlayPositionTv)
    }

    override fun bindViewHolder(items: Any, position: Int, viewHolder: RecyclerView.ViewHolder) {
        val item = (items as List<*>)[position]
        val holder = viewHolder as CardBinder.CardViewHolder
        // Set before either bind call, so the binder finds this delegate's mode and not one left
        // behind by a recycled holder.
        holder.setPayload(displayMode)
        // Play positions are tested first. Any other item here is an Epg, because isForViewType
        // accepts only these two types.
        if (item is PlayPositionTv) {
            CardBinder.bindPlayPositionTv(holder, item)
        } else {
            // preferChannelImage is passed only for programmes; play positions ignore it.
            CardBinder.bindEpg(holder, item as Epg, preferChannelImage)
        }
        holder.setItem(item)
    }
}
