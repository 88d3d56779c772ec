/*
 * Lists the bookmarks of one programme or recording and starts playback at the one the user taps.
 * onViewCreated reads the Epg and the optional PvrRecording from the arguments built by
 * createArguments, fills the list and wires it through an AdapterManager into a ContentAdapter. It
 * then requests graphics for the bookmark types and refreshes the list when they arrive. Taps come
 * back through onViewAction, which either opens the recording or checks the bookmark's age against
 * the session and channel limits before opening the channel. Padding is applied before the first
 * draw and again after configuration changes.
 */
package tv.perception.android.bookmarks

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerBinding
import app.bookmarks.BookmarkAdapter
import app.ids.BaseFragment
import app.ids.DimenRes
import app.ids.ResourceIds
import app.listeners.ViewActionListener
import app.listitems.AdapterManager
import app.result2.Result
import app.result2.ResultCallbackAdapter
import app.state.TvChannelCache
import app.state.SessionState
import app.ui.cards.ContentAdapter
import app.util.ToastHelper
import app.util.ViewPaddingHelper
import tv.perception.android.App
import tv.perception.android.model.Bookmark
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.android.net.ApiClient
import tv.perception.android.player.PlayerManager

class BookmarksFragment : BaseFragment(), ViewActionListener {

    /**
     * Set in onCreateView; the binding getter throws if read before that.
     */
    private var _binding: RecyclerBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned in onViewCreated; onViewAction and the graphics callback read it afterwards.
     */
    private lateinit var adapter: ContentAdapter
    private var epg: Epg? = null
    private var recording: PvrRecording? = null
    private val bookmarks = ArrayList<Bookmark>()

    /**
     * Runs showHint once, before the first draw, so the padding is applied after layout.
     */
    private class PreDrawListener(
        private val view: View, private val fragment: BookmarksFragment
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Removing a listener from an observer that is no longer alive throws, so the check
            // comes first.
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            fragment.showHint()
            // Returning true lets the pending draw go ahead.
            return true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.addOnPreDrawListener(PreDrawListener(view, this))

        // The Epg is required. The recording key is only written when a recording exists, so it
        // reads back as null here.
        epg = arguments?.getSerializable(EXTRA_EPG) as Epg
        recording = arguments?.getSerializable(EXTRA_RECORDING) as PvrRecording?

        val isChannelOnAir =
            TvChannelCache.getChannelById(epg!!.channelId).isPlayable || recording?.isPlayable == true
        // The recording's bookmarks take priority over the Epg's. isChannelOnAir is true if either
        // the channel or the recording is playable.
        bookmarks.addAll(if (recording != null) recording!!.bookmarks else epg!!.getBookmarks()!!)

        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val am = AdapterManager()
        // This fragment is passed as the listener, so row taps reach onViewAction.
        val bookmarkAdapter = BookmarkAdapter(this, bookmarks.size)
        am.addDelegate(bookmarkAdapter)
        adapter = ContentAdapter(bookmarks, am)
        binding.recyclerView.adapter = adapter

        // Holds one entry per bookmark in list order; null and duplicate ids are kept.
        val typeIds = mutableListOf<Int?>().apply { bookmarks.forEach { add(it.typeId) } }
        // Only success is handled, with a full redraw; on failure the list stays as it was.
        ApiClient.getBookmarkGraphics(
            typeIds,
            object : ResultCallbackAdapter() {
                override fun onSuccess(results: Result.Success) {
                    adapter.notifyDataSetChanged()
                }
            })

        // When nothing is playable, the list is dimmed to 0.54 alpha and its rows are disabled.
        binding.recyclerView.alpha = if (isChannelOnAir) 1f else 0.54f
        bookmarkAdapter.setEnabled(isChannelOnAir)

    }

    override fun onViewAction(position: Int, item: Any?, view: View) {
        val bookmark = adapter.getItem(position) as Bookmark?
        if (bookmark != null) {
            // A local copy allows a smart cast to non-null.
            val recording = recording
            if (recording != null) {
                App.logCounterEvent(
                    ResourceIds.DETAILS_BOOKMARK_PLAYBACK_RECORDING, 0
                )
                PlayerManager.openBookmark(
                    (context as FragmentActivity?)!!,
                    recording,
                    bookmark.getTimestamp(),
                    bookmark,
                    true,
                    PlayerManager.OpenMode.FULLSCREEN,
                    view
                )
            } else {
                App.logCounterEvent(ResourceIds.DETAILS_BOOKMARK_PLAYBACK_TV, 0)
                // Shifted by the server time difference; what the flag changes is decided inside
                // the bookmark.
                val bookmarkTimestamp =
                    bookmark.getTimestampWithServerDiff(PlayerManager.getInstance().isChannel)
                val now = System.currentTimeMillis()
                // Bookmarks that are not yet in the past are ignored without a message.
                if (bookmarkTimestamp >= now) {
                    return
                }
                // Age in milliseconds; a bookmark from 10 minutes ago gives 600000, which is
                // compared with both limits below.
                val diff = now - bookmarkTimestamp
                // The session limit is checked first, so an age beyond it always shows the DVR
                // message, even if the channel's timespan is larger.
                if (diff > SessionState.getRecordingStart()) {
                    ToastHelper.getInstance().showText(ResourceIds.PLTV_TOU_DVR_ACCESS, 0)
                    return
                }
                // Within both limits, the channel opens at the bookmark's time.
                if (diff > TvChannelCache.getChannelById(epg!!.channelId).pltvTimespan) {
                    ToastHelper.getInstance().showText(ResourceIds.PLTV_TOU_NO_ACCESS, 0)
                } else {
                    PlayerManager.openChannelWithView(
                        (context as FragmentActivity?)!!,
                        epg!!.channelId,
                        bookmarkTimestamp,
                        bookmark,
                        true,
                        PlayerManager.OpenMode.FULLSCREEN,
                        view
                    )
                }
            }
        }
    }

    /**
     * Reapplies the centered padding for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view?.apply {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                }
            })
            showHint()
        }
    }

    override fun onResult(requestCode: Int, data: Bundle?) {

    }

    // Applies the centered padding to the fragment's root view
    private fun showHint() {
        // requireView throws without a view; both callers only run while the view exists.
        ViewPaddingHelper.applyCenteredPadding(
            requireView(),
            DimenRes.contentWidth,
            DimenRes.contentPadding
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the root itself.
        _binding = RecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        private const val EXTRA_EPG = "extra_epg"
        private const val EXTRA_RECORDING = "extra_recording"

        private val TAG = BookmarksFragment::class.java.name

        /**
         * The recording is stored only when present, which is why onViewCreated reads it as
         * nullable.
         */
        fun createArguments(epg: Epg, recording: PvrRecording?) = Bundle().apply {
            putSerializable(EXTRA_EPG, epg)
            recording?.let { this.putSerializable(EXTRA_RECORDING, it) }
        }
    }

}
