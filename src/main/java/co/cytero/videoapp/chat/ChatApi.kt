/*
 * Wraps a PubNub client for one live chat channel and turns its callbacks into RxJava subjects the
 * UI can observe. connectIfNeed records the channel and subscribes on the io scheduler. The shared
 * listener then gets status events: each one updates the connected state and emits it, and a
 * successful one loads up to 100 stored messages into oldMessagesObservable. Live messages go to
 * newMessagesObservable and publish results go to sendMessageObservable. The channel field is the
 * shared state: isConnected() checks it, and an error status or disconnect clears it.
 */
package co.cytero.videoapp.chat

import co.cytero.core.util.DPLog
import co.cytero.videoapp.ui.chat.Message

import com.pubnub.api.PubNub
import com.pubnub.api.PubNubException
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.history.PNHistoryResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList

open class ChatApi constructor(
    private val pubNub: PubNub,
    private val ioScheduler: Scheduler = Schedulers.io()
) {
    /**
     * Last status flag; the connection checks read channel, not this field.
     */
    private var isConnected: Boolean = false
    private var channel: String? = null
    /**
     * Holds the current connection's subscribe and history work; null before the first connect and
     * after disconnect, and then history loads are skipped entirely, because the ?.add argument is
     * not evaluated.
     */
    private var disposables: CompositeDisposable? = null

    companion object {
        /**
         * Timetokens count 100-nanosecond units, so dividing gives milliseconds, e.g.
         * 15_000_000_000_000_000 / 10_000 = 1_500_000_000_000.
         */
        const val TIMESTAMP_DIVIDER = 10_000 //PubNub use it for ts of messages
        const val TAG = "live_chat"
    }

    protected val apiListener: SubscribeCallback = object : PubNubSubscribeCallbackAdapter() {
        override fun status(pubnub: PubNub, pnStatus: PNStatus) {
            super.status(pubnub, pnStatus)
            // Any non-error status counts as connected; an error status also clears channel.
            setConnected(!pnStatus.isError)

            // Runs after setConnected, so an error status has already cleared channel before
            // history is considered.
            onConnectStatusChanged(pnStatus)
        }

        override fun message(pubnub: PubNub, pnMessageResult: PNMessageResult) {
            super.message(pubnub, pnMessageResult)
            onMessageAdded(pnMessageResult);
        }
    }

    private fun setConnected(value: Boolean) {
        this.isConnected = value

        // Clearing channel lets the next connectIfNeed subscribe again and makes loadHistory
        // return an empty list.
        if (!isConnected) {
            channel = null
        }

        // Emits on every status event, including repeats of the same value.
        connectObservable.onNext(isConnected)
    }

    private fun isConnected(): Boolean {
        // Connected state is derived from the current channel
        return channel != null
    }

    val oldMessagesObservable: PublishSubject<ArrayList<Message>> =
        PublishSubject.create()
    val newMessagesObservable: PublishSubject<Message> = PublishSubject.create()
    val connectObservable: PublishSubject<Boolean> = PublishSubject.create()
    val sendMessageObservable: PublishSubject<Boolean> = PublishSubject.create()

    init {
        pubNub.addListener(apiListener)
    }

    fun connectIfNeed(channel: String) {
        // channel is set as soon as connect starts, so a call while connected or connecting is
        // ignored, even one for a different channel.
        if (!isConnected()) {
            // Drops the previous connection's pending work before starting new work.
            disposables?.dispose()
            disposables = CompositeDisposable()

            disposables?.add(
                connect(channel).subscribe()
            )
        }
    }

    /**
     * The outcome is only reported through sendMessageObservable: false at once when there is no
     * channel, otherwise the publish status.
     */
    fun sendMessage(senderId: String, message: String) {
        if (!isConnected()) {
            sendMessageObservable.onNext(false)
            return
        }

        if (this.channel == null) {
            sendMessageObservable.onNext(false)
            return
        }

        pubNub
            .publish()
            .channel(this.channel)
            .shouldStore(true)
            .message(ChatMessage(senderId, message))
            .async(object : PNCallback<PNPublishResult> {
                override fun onResponse(result: PNPublishResult?, status: PNStatus) {
                    sendMessageObservable.onNext(!status.isError)
                }
            })
    }

    /**
     * setConnected(false) emits false and clears channel; disposing then cancels pending subscribe
     * or history work.
     */
    fun disconnect() {
        pubNub.disconnect()
        setConnected(false)

        disposables?.dispose()
        disposables = null
    }

    /**
     * Ends the client for good; the owner calls it once it drops this instance. A disconnect alone
     * keeps the client, so connectIfNeed can subscribe again.
     */
    fun destroy() {
        pubNub.removeListener(apiListener)
        pubNub.destroy()
    }

    /**
     * Runs on every successful status, so a reconnect reloads history and emits the whole page
     * again.
     */
    private fun onConnectStatusChanged(status: PNStatus) {
        if (status.isError) {
            return
        }

        disposables?.add(
            loadHistory()
                .subscribe(
                    {
                        oldMessagesObservable.onNext(it)
                    },
                    { onChatHistoryLoadFailed(it) }
                )
        )
    }

    /**
     * Without a channel, returns an empty list and makes no request.
     */
    private fun loadHistory(): Single<ArrayList<Message>> {
        if (this.channel == null) {
            return Single
                .just(arrayListOf())
        }

        return Single
            .create<PNHistoryResult> { requestHistory(it) }
            .map { result ->
                val messages = ArrayList<Message>()
                // Entries that ChatMessage.map cannot parse are skipped, so the list can be
                // shorter than the result.
                result.messages.forEach { item ->
                    ChatMessage
                        .map(item.entry)
                        ?.let { chatMessage ->
                            messages.add(Message(chatMessage, item.timetoken / TIMESTAMP_DIVIDER))
                        }
                }
                messages
            }
            .subscribeOn(ioScheduler)
    }

    /**
     * A blocking call, run on the io scheduler; it fetches at most 100 messages with no start
     * bound, and a null response becomes an error.
     */
    private fun requestHistory(emitter: SingleEmitter<PNHistoryResult>) {
        try {
            pubNub
                .history()
                .channel(channel)
                .count(100)
                .start(null)
                .includeTimetoken(true)
                .sync()
                ?.let { emitter.onSuccess(it) }
                ?: emitter.onError(IllegalStateException("Empty history response"))
        } catch (ex: PubNubException) {
            emitter.onError(ex)
        }
    }

    private fun onChatHistoryLoadFailed(ex: Throwable) {
        DPLog.et(TAG, "Failed to load chat history", ex)
    }

    private fun connect(channelName: String): Single<Unit> {
        // Set synchronously, before the subscribe runs, so repeated connectIfNeed calls don't
        // subscribe twice.
        this.channel = channelName

        return Single
            .create<Unit> {
                // The subscribe's outcome arrives at apiListener's status callback, not through
                // this Single.
                pubNub.subscribe().channels(listOf(channelName)).execute()
            }
            .subscribeOn(ioScheduler)
    }

    /**
     * A message that fails to parse is dropped; map logs it.
     */
    private fun onMessageAdded(message: PNMessageResult) {
        ChatMessage
            .map(message.message)
            ?.let { chatMessage ->
                newMessagesObservable.onNext(
                    Message(
                        chatMessage,
                        message.timetoken / TIMESTAMP_DIVIDER
                    )
                )
            }
    }

}
