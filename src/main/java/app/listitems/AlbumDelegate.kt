/*
 * Shows PvrAlbum entries as cards. isForViewType claims a position only when it holds a PvrAlbum,
 * createViewHolder asks ContentPresenters for a shared card holder wired to the given listener and
 * screen type, and bindViewHolder fills that holder through CardBinder.
 */
package app.listitems

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ViewActionListener
import app.ui.cards.CardBinder
import app.ui.cards.ContentPresenters
import tv.perception.android.model.PvrAlbum

class AlbumDelegate(private val listener: ViewActionListener?, private val adapterType: ContentPresenters.ScreenType) : AdapterDelegate<Any> {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ContentPresenters.createCardViewHolder(parent, listener, adapterType)
    }

    override fun isForViewType(items: Any, position: Int): Boolean {
        return isAlbumAt(items as List<*>, position)
    }

    override fun bindViewHolder(items: Any, position: Int, viewHolder: RecyclerView.ViewHolder) {
        bindItem(items as List<*>, position, viewHolder)
    }

    /**
     * A position at or past the end, or a null or non-album entry, yields false instead of
     * throwing.
     */
    fun isAlbumAt(items: List<*>, position: Int): Boolean {
        return position < items.size && items[position] is PvrAlbum
    }

    fun bindItem(items: List<*>, position: Int, viewHolder: RecyclerView.ViewHolder) {
        // Relies on isAlbumAt having been true here and on the holder coming from
        // createViewHolder; otherwise a cast throws ClassCastException.
        val item = items[position] as PvrAlbum
        val holder = viewHolder as CardBinder.CardViewHolder
        CardBinder.bindAlbum(holder, item)
        holder.setItem(item)
    }

}
