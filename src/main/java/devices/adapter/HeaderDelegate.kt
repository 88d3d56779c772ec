/*
 * Renders plain text header rows in the same delegate-based list: it claims positions holding a
 * Header item, inflates the header layout and copies the item's text into its label.
 */
package devices.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.ids.ResourceIds
import app.listitems.AdapterDelegate
import app.listeners.AdapterItem

class HeaderDelegate : AdapterDelegate<List<*>> {

    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView

        init {
            // Looks up the label once at creation so every bind reuses it.
            textView = itemView.findViewById(ResourceIds.headerText)
        }
    }

    class Header(private val text: String) : AdapterItem {
        fun getText(): String {
            return text
        }
    }

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The parent must not be null; the !! throws otherwise.
        val v = LayoutInflater.from(parent!!.context)
            .inflate(LayoutIds.headerLayout, parent, false)
        return HeaderViewHolder(v)
    }

    override fun isForViewType(items: List<*>, position: Int): Boolean {
        // Out-of-range positions are rejected instead of throwing.
        return position < items.size && items[position] is Header
    }

    override fun bindViewHolder(items: List<*>, position: Int, holder: RecyclerView.ViewHolder) {
        val h = items[position] as Header
        val label = h.getText()
        (holder as HeaderViewHolder).textView.setText(label)
    }

}
