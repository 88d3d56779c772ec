/*
 * Binds one chat message into its row: the message time formatted as a time of day, the username
 * and the text.
 */
package co.cytero.videoapp.ui.chat

import android.text.format.DateFormat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroTextView

class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val date: CyteroTextView = view.findViewById(R.id.chatDate)
    private val name: CyteroTextView = view.findViewById(R.id.chatName)
    private val title: CyteroTextView = view.findViewById(R.id.chatMessage)

    fun bind(message: Message) {
        // The time format follows the device's 12- or 24-hour setting from the item view's
        // context.
        date.text = DateFormat.getTimeFormat(itemView.context).format(message.time)
        name.text = message.item.username
        name.requestLayout()
        title.text = message.item.value
    }
}
