/*
 * Shows a live chat for the one channel passed in the arguments: a list of messages backed by
 * ChatMessagesAdapter, and an editor whose enter key sends its trimmed text to ChatViewModel. The
 * view model and the network listener are set up in onActivityCreated. Each onStart subscribes to
 * the old-message and new-message streams on the main thread, registers the network receiver and
 * connects; onStop undoes each of these. A layout listener on the window's decor view follows the
 * keyboard and lifts the editor container, and when needed the parent fragment's view, above it.
 * Through Callback the view model can clear the editor, hide the keyboard or open the auth and
 * name-edit screens.
 */
package co.cytero.videoapp.ui.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.cytero.core.util.DPLog
import co.cytero.core.util.NavigationBarHelper
import co.cytero.core.util.WindowUtil
import co.cytero.videoapp.EmailAuthActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.services.NetworkChangeReceiver
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsActivity
import co.cytero.videoapp.ui.view.CyteroEditText
import co.cytero.videoapp.ui.viewmodel.chat.Callback
import co.cytero.videoapp.ui.viewmodel.chat.ChatViewModel
import co.cytero.videoapp.ui.viewmodel.chat.ChatViewModelFactory
import co.cytero.videoapp.util.ActivityUtil
import co.cytero.videoapp.util.isKeyboardVisible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ChatFragment : BaseFragment(), Callback {

    /**
     * Null before the first onStart and after each onStop, so subscriptions are only kept while
     * the fragment is started.
     */
    private var disposables: CompositeDisposable? = null
    private var viewModel: ChatViewModel? = null
    private var adapter = ChatMessagesAdapter()
    /**
     * Set in onActivityCreated, which runs before onStart uses it in connectChatApi and the
     * network listener.
     */
    private lateinit var channel: String
    private val networkChangeReceiver = NetworkChangeReceiver.create()

    companion object {
        private const val CHANNEL_KEY = "channel_key"
        private const val SELECTED_CHAT_ALPHA = 0.95F

        @JvmStatic
        fun newInstance(channel: String): ChatFragment {
            val fragment = ChatFragment()
            val args = Bundle()
            args.putString(CHANNEL_KEY, channel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = inflater.inflate(R.layout.fragment_chat, container, false)
        // The listener is added to the activity's decor view, not the fragment view, so it must be
        // removed in onDestroyView.
        getRoot()?.viewTreeObserver?.addOnGlobalLayoutListener(screenObserver)
        return result
    }

    private fun setActiveViewState(root: View) {
        val navigationBarSize = NavigationBarHelper.getNavigationBarSize(root.context).y
        // Negative while the keyboard is up: with a visible frame of 1200, a decor height of 2000
        // and a navigation bar of 100, this is 1200 - 2000 + 100 = -700.
        val keyboardHeight = computeUsableHeight(root) - root.height + navigationBarSize

        view?.let { fragmentView ->
            val rootViewHeight = fragmentView.height.toFloat()

            // Editor container translation
            val chatRecyclerBottom = rootViewHeight - requireView().findViewById<RecyclerView>(R.id.chatRecycler).y
            val editorContainerHeight = requireView().findViewById<FrameLayout>(R.id.editorContainer).height

            // Checks whether the keyboard rises higher than the editor can move inside the
            // fragment. With fragment height 1000, recycler y 400 (bottom 600) and editor height
            // 100, the editor can move 500. A keyboard of 700 exceeds that, so the editor is
            // pinned at -500 and the parent view moves by -700 + 600 - 100 = -200. A keyboard of
            // 300 takes the else branch and the editor moves by -300.
            if (-keyboardHeight > chatRecyclerBottom - editorContainerHeight) {
                val exchangeValue = keyboardHeight + chatRecyclerBottom - editorContainerHeight

                // Shift the parent fragment's view
                parentFragment?.view?.translationY = exchangeValue
                requireView().findViewById<FrameLayout>(R.id.editorContainer).translationY =
                    -(chatRecyclerBottom - editorContainerHeight)
            } else {
                requireView().findViewById<FrameLayout>(R.id.editorContainer).translationY =
                    keyboardHeight.toFloat()
            }
        }

        requireView().findViewById<FrameLayout>(R.id.editorContainer)?.alpha = SELECTED_CHAT_ALPHA
    }

    /**
     * Undoes every translation and the alpha that setActiveViewState applies; onDestroyView also
     * calls it so the parent is not left shifted.
     */
    private fun setDefaultViewState() {
        requireView().findViewById<FrameLayout>(R.id.editorContainer)?.translationY = 0F
        requireView().findViewById<FrameLayout>(R.id.editorContainer)?.alpha = 1F
        parentFragment?.view?.translationY = 0F
    }

    private fun computeUsableHeight(usableView: View): Int {
        val r = Rect()
        usableView.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.chatRecycler).layoutManager =
            linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.chatRecycler).adapter = adapter
        requireView().findViewById<CyteroEditText>(R.id.messageEditor)?.requestFocus()

        requireView().findViewById<CyteroEditText>(R.id.messageEditor)
            ?.setOnEditorActionListener(TextView.OnEditorActionListener { _, _, keyEvent ->
                if (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                        val text =
                            requireView().findViewById<CyteroEditText>(R.id.messageEditor)?.text?.toString()?.trim()
                                ?: ""
                        viewModel?.onSendMessage(text)
                    }
                    return@OnEditorActionListener true
                }
                false
            })
        requireView().findViewById<CyteroEditText>(R.id.messageEditor)
            ?.setOnTouchListener(View.OnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    // The view model decides whether the tap on the editor is consumed; when it
                    // is, the editor does not get the tap.
                    return@OnTouchListener viewModel?.onEditorClick() ?: false
                }
                false
            })
        // The same listener on the root and the list hides the keyboard when they are tapped while
        // the editor has focus.
        view.setOnTouchListener(touchListener)
        requireView().findViewById<RecyclerView>(R.id.chatRecycler).setOnTouchListener(touchListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        channel = arguments?.getString(CHANNEL_KEY, null)
            ?: throw NullPointerException("channel is empty")
        context?.let {
            viewModel =
                ViewModelProviders.of(this, ChatViewModelFactory(it)).get(ChatViewModel::class.java)
        }
        // Runs only while the receiver is registered, between onStart and onStop.
        networkChangeReceiver.listener = { isConnected ->
            if (isConnected) {
                viewModel?.connect(channel, this)
            } else {
                viewModel?.disconnect()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1086 is the request code used in openAuthorizationScreen, so a successful login
        // reconnects the current channel.
        if (requestCode == 1086 && Activity.RESULT_OK == resultCode) {
            viewModel?.reconnect(channel)
        }
    }

    override fun onDestroyView() {
        getRoot()?.viewTreeObserver?.removeOnGlobalLayoutListener(screenObserver)
        setDefaultViewState()
        viewModel?.onDestroyView()
        super.onDestroyView()
    }

    private val screenObserver = ViewTreeObserver.OnGlobalLayoutListener {
        getRoot()?.let { root ->
            if (isKeyboardVisible(root)) {
                setActiveViewState(root)
            } else {
                setDefaultViewState()
            }
        }
    }

    private fun getRoot(): View? {
        return activity?.window?.decorView
    }

    override fun clearChat() {
        requireView().findViewById<CyteroEditText>(R.id.messageEditor)?.setText("")
    }

    override fun onStart() {
        super.onStart()
        // Translations in setActiveViewState take over keyboard placement while the chat is
        // started; onStop sets ADJUST_RESIZE again.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
        if (!isLandscape) {
            activity?.window?.also { WindowUtil.showSystemUi(it) }
        }
        // Disposes any leftover subscriptions before replacing the container, so streams are never
        // subscribed twice.
        disposables?.dispose()
        disposables = CompositeDisposable()
        context?.let {
            NetworkChangeReceiver.register(it, networkChangeReceiver)
        }
        connectChatApi()
    }

    private val touchListener = View.OnTouchListener { _, motionEvent ->
        val hasFocus = requireView().findViewById<CyteroEditText>(R.id.messageEditor)?.hasFocus()
            ?: false
        if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_UP && hasFocus) {
            hideKeyboard()
        }
        // Returning hasFocus consumes the touch only while the editor is focused, so the list
        // still scrolls normally otherwise.
        hasFocus
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        activity?.window?.also { WindowUtil.hideSystemUiForce(it) }
        context?.let {
            NetworkChangeReceiver.unregister(it, networkChangeReceiver)
        }
        viewModel?.disconnect()
        disposables?.dispose()
        disposables = null
        hideKeyboard()
    }

    private fun connectChatApi() {
        // Both streams must be subscribed before connect so no update coming from connect is
        // missed.
        viewModel?.getOldMessagesObservable()?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ update -> updateWhole(update) }, { err -> onException(err) })
            ?.let {
                disposables?.add(it)
            }
        viewModel?.getNewMessagesObservable()?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ newMessage -> add(newMessage) }, { err -> onException(err) })
            ?.let {
                disposables?.add(it)
            }
        viewModel?.connect(channel, this)
    }

    private fun scrollToLastMessage() {
        if (adapter.items.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.chatRecycler)
                .scrollToPosition(adapter.itemCount - 1)
        }
    }

    override fun hideKeyboard() {
        requireView().findViewById<CyteroEditText>(R.id.messageEditor)?.clearFocus()
        ActivityUtil.hideSoftKeyboard(
            activity,
            requireView().findViewById<CyteroEditText>(R.id.messageEditor)
        )
    }

    /**
     * An empty list or one equal to the current items is ignored. Otherwise the whole adapter is
     * rebound and the list jumps to the end without animating.
     */
    private fun updateWhole(updateItems: ArrayList<Message>) {
        if (adapter.items != updateItems && !updateItems.isEmpty()) {
            adapter.items = updateItems
            adapter.notifyDataSetChanged()
            scrollToLastMessage()
        }
    }

    /**
     * Appends in place and notifies one insertion, so only the new row is bound, then scrolls
     * smoothly to it.
     */
    private fun add(update: Message) {
        adapter.items.add(update)
        adapter.notifyItemInserted(adapter.itemCount - 1)
        requireView().findViewById<RecyclerView>(R.id.chatRecycler)
            .smoothScrollToPosition(adapter.itemCount - 1)
    }

    private fun onException(error: Throwable) {
        DPLog.e(error)
    }

    override fun openAuthorizationScreen() {
        val intent = Intent(context, EmailAuthActivity::class.java)
        intent.putExtra("IGNORE_PROFILE_INFO", true)
        intent.putExtra("extra_from", "from_live_chat")
        activity?.let { startActivityForResult(intent, 1086) }
    }

    override fun openEditNameScreen() {
        val intent = Intent(context, EditDetailsActivity::class.java)
        startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out)
    }

    fun setContentHeight(topMarginValue: Int) {
        val layoutParams = requireView().findViewById<RecyclerView>(R.id.chatRecycler)?.layoutParams
        // Returns quietly if the list's layout params carry no margins. Layout is requested only
        // when the value changes, so repeated calls with the same margin trigger no relayout.
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (params.topMargin != topMarginValue) {
            params.topMargin = topMarginValue
            requireView().findViewById<RecyclerView>(R.id.chatRecycler)?.requestLayout()
        }
    }
}
