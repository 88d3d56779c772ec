/*
 * Holds a compact chat row with one text view. The view is looked up once at construction and is
 * set to the given text on each bind.
 */
package co.cytero.videoapp.ui.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroTextView

class ShortChatHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val chatMessage: CyteroTextView = view.findViewById(R.id.chatMessage)

    fun bind(message: String) {
        chatMessage.text = message
    }

}
