/*
 * Shows chat messages in a RecyclerView using two row layouts. A message with an empty username
 * gets the short layout, and its holder receives only the message value. Every other message gets
 * the full layout, and its holder receives the whole message.
 */
package co.cytero.videoapp.ui.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.cytero.videoapp.R

class ChatMessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers change this list directly and must notify the adapter after each change.
     */
    var items = ArrayList<Message>()

    override fun getItemViewType(position: Int): Int {
        return if (items[position].item.username.isEmpty()) {
            ChatType.SHORT.type
        } else {
            ChatType.BASE.type
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ChatType.SHORT.type) {
            ShortChatHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_short_chat, parent, false))
        } else {
            ChatHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChatHolder) {
            // The item is read by adapterPosition rather than the passed position.
            holder.bind(items[holder.adapterPosition])
        }
        if (holder is ShortChatHolder) {
            holder.bind(items[holder.adapterPosition].item.value)
        }
    }
}
