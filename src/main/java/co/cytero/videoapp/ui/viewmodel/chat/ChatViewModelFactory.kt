/*
 * Builds every requested view model as a ChatViewModel, reading the welcome text from the
 * context's string resources. The requested class is not checked.
 */
package co.cytero.videoapp.ui.viewmodel.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.cytero.videoapp.R

class ChatViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val welcomeMessage = context.getString(R.string.welcome_message)
        return ChatViewModel(welcomeMessage) as T
    }

}
