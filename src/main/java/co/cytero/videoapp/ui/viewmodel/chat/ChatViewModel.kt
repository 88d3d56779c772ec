/*
 * Wraps one chat connection for a screen and exposes its message, connect and send streams to the
 * view. A ChatApi is built at construction and rebuilt by reconnect. Each getter reads the current
 * instance, so streams taken before a reconnect stay tied to the replaced one. The Callback stored
 * by connect, and dropped by disconnect, lets sending and editor clicks drive the view.
 */
package co.cytero.videoapp.ui.viewmodel.chat

import android.os.Handler
import androidx.lifecycle.ViewModel
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.chat.ChatApi
import co.cytero.videoapp.chat.ChatApiFactory
import co.cytero.videoapp.chat.ChatMessage
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.chat.Message
import com.google.android.gms.common.util.Strings
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class ChatViewModel(private val welcomeMessage: String,
                    private val session: Session = Session.getInstance(),
                    private val chatApiFactory: ChatApiFactory = ChatApiFactory(CyteroApplication.getInstance().remoteSettings, session),
                    private val handler: Handler = Handler()
) : ViewModel() {

    private var callback: Callback? = null

    private var chatApi: ChatApi? = null

    private val userName = "android user"

    /**
     * Cleared once the welcome line is sent and set again by onDestroyView, so a recreated view
     * sees the welcome line once more.
     */
    private var shouldAddWelcomeMessage = true

    init {
        chatApi = chatApiFactory.create()
    }

    fun getOldMessagesObservable(): Observable<ArrayList<Message>>? {
        return chatApi?.oldMessagesObservable
                ?.doOnNext(Consumer {
                    // Show the welcome message once when the chat history is empty
                    if (it.isEmpty() && shouldAddWelcomeMessage) {
                        shouldAddWelcomeMessage = false
                        val time = System.currentTimeMillis()
                        val chatMessage = ChatMessage("", welcomeMessage)
                        val newMessage = Message(chatMessage, time)
                        // The welcome line is pushed through the live-message subject, so
                        // new-message subscribers receive it.
                        getNewMessagesObservable()?.onNext(newMessage)
                    }
                })
    }

    fun getNewMessagesObservable(): PublishSubject<Message>? {
        return chatApi?.newMessagesObservable
    }

    fun getConnectObservable(): PublishSubject<Boolean>? {
        return chatApi?.connectObservable
    }

    fun getSendMessageObservable(): PublishSubject<Boolean>? {
        return chatApi?.sendMessageObservable
    }

    fun connect(channel: String, callback: Callback?) {
        chatApi?.connectIfNeed(channel)
        this.callback = callback
    }

    fun reconnect(channel: String) {
        chatApi?.disconnect()
        chatApi?.destroy()
        chatApi = chatApiFactory.create()
        chatApi?.connectIfNeed(channel)
    }

    fun disconnect() {
        chatApi?.disconnect()
        callback = null
    }

    private fun getUserName(): String {
        if (session.userInfo == null) {
            return userName
        }
        // Falls back to the fixed name when there is no user info or no first name.
        return session.userInfo?.firstName ?: userName
    }

    fun onSendMessage(message: String) {
        if (message.isNotEmpty()) {
            callback?.hideKeyboard()
            callback?.clearChat()
            // Hiding and clearing run at once. The send is posted to the handler, which by default
            // runs on the looper of the thread that created the view model.
            handler.post { chatApi?.sendMessage(getUserName(), message) }
        }
    }

    /**
     * Returns true when the click was redirected to another screen. Anonymous sessions are checked
     * before an empty display name.
     */
    fun onEditorClick(): Boolean {
        return when {
            session.isAnonymous() -> {
                callback?.openAuthorizationScreen()
                true
            }
            session.isNameEmpty() -> {
                callback?.openEditNameScreen()
                true
            }
            else -> false
        }
    }

    private fun Session.isNameEmpty() = Strings.isEmptyOrWhitespace(userInfo?.displayName)

    fun onDestroyView() {
        shouldAddWelcomeMessage = true
    }

    override fun onCleared() {
        chatApi?.destroy()
        super.onCleared()
    }
}
