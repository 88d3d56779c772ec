/*
 * Shows the detail page of one PVR recording and runs the user's actions on it: play or resume,
 * bookmarks and highlights, rename, keep, share, delete and album membership. The recording
 * arrives serialized in the arguments, is fetched again from the server by a GET task once the
 * view exists, and a follow-up album list refresh then redraws the page through refreshUi.
 * Buttons, clickable spans and dialog callbacks start RecordingTask or AlbumTask, background API
 * calls that hold the fragment weakly and, on success, update the in-memory recording, redraw and
 * notify other screens. The tasks read the fields recording, album and newName off the main
 * thread, so each caller sets them before calling execute.
 */
package app.pvr.detail

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import android.widget.TextView.BufferType

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.MessageDialog
import app.binding.DetailPageBinding
import app.bookmarks.BookmarkAdapter
import app.content.Feature
import app.ids.BaseFragment
import app.profile.ProfileTag
import app.ids.BaseActivity
import app.ids.ColorRes
import app.ids.DimenRes
import app.ids.DrawableRes
import app.ids.GlideApp
import app.resources.LayoutIds
import app.ids.NotificationTheme
import app.ids.ResourceIds
import app.resources.StringIds
import app.resources.ViewIds
import app.image.ImageRequest
import app.links.SafeLinkMovement
import app.text.ObjectStyles
import app.listitems.AdapterManager
import app.result2.ApiAsyncTask
import app.result2.Result
import app.result2.ResultCallbackAdapter
import app.ui.cards.ContentAdapter
import app.util.DeviceUtil
import app.util.Formats
import app.util.StringUtils
import app.util.ViewUtils
import app.state.TvChannelCache
import app.state.PlaybackPositions
import app.state.ProfileState
import app.state.SessionState
import app.state.Session
import chromecast.CastManager
import chromecast.CastStateChangedEvent
import org.greenrobot.eventbus.Subscribe
import notify.RecordingNotifier
import app.pvr.PvrPortalFragment
import pvr.dialog.AlbumNameDialog
import pvr.dialog.RecordingAlbumsDialog
import pvr.dialog.RecordingDeleteDialog
import pvr.dialog.RecordingRenameDialog
import transitions.Transitions
import tv.perception.android.App
import tv.perception.android.bookmarks.BookmarksActivity
import tv.perception.android.epg.EpgViewerFragment
import tv.perception.android.model.Bookmark
import tv.perception.android.model.PvrAlbum
import tv.perception.android.model.PvrRecording
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.PvrAlbumAddResponse
import tv.perception.android.net.PvrAlbumsResponse
import tv.perception.android.net.PvrRecordingsResponse
import tv.perception.android.player.PlayerManager
import tv.perception.android.views.ScrollViewEvent
import tv.perception.android.views.expandable.MoreTextView
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * One fragment serves as the listener for button clicks, scroll changes, clickable spans in the
 * detail table and every recording and album dialog, so callbacks from all of these converge on
 * the same recording field.
 */
class RecordingDetailFragment : BaseFragment(), View.OnClickListener, ScrollViewEvent.OnScrollViewListener,
    ObjectStyles.ObjectStyle, RecordingRenameDialog.RenameListener, RecordingAlbumsDialog.AlbumSelectionListener,
    AlbumNameDialog.AlbumCreatedListener, RecordingDeleteDialog.RecordingDeleteListener {
    
    companion object {
        /**
         * Fragment tag used by the replace transaction in showWithBundle.
         */
        val tag: String = RecordingDetailFragment::class.java.getName()
        
        /**
         * Stores the recording under the "PvrRecording" key, which onCreate reads back with the
         * same key.
         */
        fun newInstance(library: PvrRecording): RecordingDetailFragment {
            val fragment = RecordingDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("PvrRecording", library)
            fragment.arguments = bundle
            return fragment
        }
        
        fun show(fm: FragmentManager, viewId: Int, library: PvrRecording, addToBackStack: Boolean) {
            showWithBundle(fm, viewId, library, addToBackStack, null)
        }
        
        /**
         * Does nothing once the manager's state is saved, since committing a transaction then
         * would throw. A restricted recording opens a message dialog instead of the page. The
         * optional extra bundle is nested under "bundle" and is read only after the first
         * successful GET.
         */
        fun showWithBundle(fm: FragmentManager, viewId: Int, library: PvrRecording, addToBackStack: Boolean, bundle: Bundle?) {
            if (!(fm.isStateSaved)) {
                if (library.isRestricted) {
                    MessageDialog.showDialogWithListener(fm, null, 501, null, null, library, null)
                } else {
                    val fragment = newInstance(library)
                    if (bundle != null) {
                        // The arguments are never null here, because newInstance has just set
                        // them.
                        fragment.arguments?.putBundle("bundle", bundle)
                    }
                    fm.beginTransaction().setTransition(4099).also {
                        if (addToBackStack) {
                            it.addToBackStack(null)
                        }
                    }.replace(viewId, fragment, tag).commit()
                }
            }
        }
        
        /**
         * Asks for the player to open in fullscreen at the given position once the recording has
         * been fetched; RecordingTask's GET branch reads both keys.
         */
        fun showPlayer(fm: FragmentManager, viewId: Int, library: PvrRecording, addToBackStack: Boolean, position: Long) {
            val bundle = Bundle()
            bundle.putSerializable("OPEN_PLAYER_MODE", PlayerManager.OpenMode.FULLSCREEN)
            bundle.putLong("POSITION", position)
            showWithBundle(fm, viewId, library, addToBackStack, bundle)
        }
    }
    
    /**
     * Used only to post API error dialogs from the task callbacks, each of which checks isAdded
     * before showing.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Used only to post retryRunnable when GET returns an empty list.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * The parent album id and owner guid come from the passed-in recording in onCreate and are
     * copied onto every recording GET returns, so those values carry over to the fetched copy.
     */
    private var parentAlbumOwnerGuid: String? = null
    override fun getContent(): ProfileTag? = recording
    private var parentAlbumId: String? = null
    /**
     * Set only when refreshUi finds bookmarks; the bookmark click lambda and the graphics callback
     * both read it, and both exist only after it has been set.
     */
    private lateinit var bookmarksAdapter: ContentAdapter
    /**
     * Picks the collapsed or unlimited line count for the full description; it is restored from
     * saved state and set to true when the "more" link is clicked.
     */
    private var descriptionExpanded = false
    private var recording: PvrRecording? = null
    /**
     * Id sent by the GET request; it is -1 when no recording was passed and is replaced by the id
     * of the fetched recording.
     */
    private var recordingId = 0
    /**
     * Ensures the player opens from the launch bundle at most once: the GET callback clears it
     * after the first attempt, and it is saved and restored across recreation.
     */
    private var created = true
    /**
     * Written by onNameChosen before the RENAME task sends it, and copied onto the recording only
     * when the server accepts it.
     */
    private var newName: String? = null
    /**
     * Target of album tasks. AlbumTask.doInBackground reads this field rather than the task's own
     * album, so it must be set before each task is executed.
     */
    private var album: PvrAlbum? = null
    /**
     * Null between onDestroyView and the next onCreateView; most methods dereference it with !!,
     * so they may run only while a view exists.
     */
    private var binding: DetailPageBinding? = null
    /**
     * Shows the dialog only when the profile chooser is not due to appear and a session is logged
     * in; in every other case the empty result passes silently.
     */
    private val retryRunnable = Runnable {
        if (!ProfileState.shouldShowProfiles() && Session.isLoggedIn()) {
            MessageDialog.showDialogWithEmptyListener(
                parentFragmentManager, null, 17, getString(StringIds.restriction_recordings_up),
                getString(StringIds.alert_retry), null
            )
        }
    }
    
    /**
     * Every scroll re-evaluates toolbar elevation and title.
     */
    override fun onScrollChanged(event: ScrollViewEvent?, x: Int, y: Int, oldX: Int, oldY: Int) {
        updateToolbar()
    }
    
    /**
     * Lifts the toolbar whenever the page is scrolled, and shows the recording name as the toolbar
     * title only once the name text has scrolled above the toolbar's bottom edge. For example,
     * with the name at screen y 300 and height 60, its bottom is 360, which is not above a toolbar
     * whose bottom is at 56, so the title is cleared. After scrolling until the name's top is at
     * -20, its bottom is 40 < 56 and the title is set. The equality checks avoid resetting a title
     * that is already correct.
     */
    private fun updateToolbar() {
        val y = binding!!.scrollView.scrollY
        val activity = requireActivity() as BaseActivity
        val toolbar: Toolbar? = activity.getToolbar()
        setScrolled(y > 0)
        val title: String? = recording?.name
        if (toolbar != null) {
            toolbar.elevation = if (y > 0) requireContext().resources.getDimension(DimenRes.toolbar_elevation) else 0F
            val parentRect = IntArray(2)
            binding!!.descriptionText.getLocationOnScreen(parentRect)
            val childRect = IntArray(2)
            toolbar.getLocationOnScreen(childRect)
            if (parentRect[1] + binding!!.descriptionText.getHeight() < childRect[1] + toolbar.getHeight()) {
                if (!TextUtils.equals(toolbar.getTitle(), title)) {
                    setHeaderText(title, null)
                }
            } else if (!TextUtils.isEmpty(toolbar.getTitle())) {
                toolbar.setTitle(null)
            }
        }
    }
    
    /**
     * The button's tag holds the displayed shared state, which onClick reads back and flips before
     * any request is sent.
     */
    private fun updateShareButton(shared: Boolean) {
        binding!!.buttonBar.thirdButton.tag = shared
        binding!!.buttonBar.thirdButton.setIconResource(if (shared) DrawableRes.ic_shared else DrawableRes.ic_share)
        binding!!.buttonBar.thirdButton.setText(if (shared) StringIds.lbl_unshare else StringIds.lbl_share)
    }
    
    /**
     * Inflates with attachToRoot false, so the caller adds the row itself. The layout must have
     * the label as child 0 and the value as child 1. Only spannable values get the link movement
     * method, which is what makes the channel and album spans clickable.
     */
    private fun createDetailRow(labelText: String, valueText: CharSequence, type: BufferType, parent: ViewGroup): View {
        val row = layoutInflater.inflate(LayoutIds.table_row_detail, parent, false) as TableRow
        val labelView = row.getChildAt(0) as TextView
        labelView.text = labelText
        val valueView = row.getChildAt(1) as TextView
        valueView.setText(valueText, type)
        if (type == BufferType.SPANNABLE) {
            valueView.setMovementMethod(SafeLinkMovement.getInstance())
        }
        return row
    }
    
    /**
     * Wires every button to this fragment, which dispatches them by view id in onClick, and
     * restores the two saved flags before the page is filled.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DetailPageBinding.inflate(inflater)
        binding!!.primaryButton.setOnClickListener(this)
        binding!!.buttonBar.firstButton.setOnClickListener(this)
        binding!!.buttonBar.secondButton.setOnClickListener(this)
        binding!!.buttonBar.thirdButton.setOnClickListener(this)
        binding!!.buttonBar.fourthButton.setOnClickListener(this)
        binding!!.tertiaryButton.setOnClickListener(this)
        binding!!.secondaryButton.setOnClickListener(this)
        binding!!.actionButton.cancelButton.setOnClickListener(this)
        binding!!.scrollView.setOnScrollViewListener(this)
        // `created` and the expanded flag survive recreation only through the saved state. Without
        // it, `created` keeps its current value and the expanded flag defaults to false.
        created = savedInstanceState?.getBoolean("created") ?: created
        // The expanded flag always restarts as false without saved state, so a fresh view shows
        // the description collapsed.
        descriptionExpanded = savedInstanceState?.getBoolean("description_expanded") ?: false
        // The binding exposes listContainer as nullable, so the width adjustment runs only in
        // layouts that include it.
        val container = binding!!.listContainer
        if (container != null) {
            // On wide screens, widen the side padding so the content keeps its width
            binding!!.scrollView.post {
                // Posting to the scroll view delays the measurement until the view is attached.
                // The screen width in dp is compared with the content's maximum width minus both
                // margins, converted to dp.
                val maxWidth = DeviceUtil.getScreenSize(requireContext(), true).first as Float
                val marginWidth = resources.getDimensionPixelSize(DimenRes.content_margin)
                val availableWidth = resources.getDimensionPixelSize(DimenRes.content_max_width) - marginWidth * 2
                val thresholdWidth = DeviceUtil.pxToDp(requireContext(), availableWidth.toFloat()).toInt()
                if (maxWidth > thresholdWidth) {
                    // Each side gets half of the surplus width, less card spacing and one margin,
                    // but never less than the normal margin. At density 1 with a 16 margin, 800
                    // maximum width, 8 card spacing and a 1200 screen: available is 768, surplus
                    // per side is 216, and padding becomes max(16, 216-8-16) = 192 on each side.
                    val extraWidth = (DeviceUtil.dpToPx(requireContext(), maxWidth) - availableWidth).toInt() / 2
                    val cardSpacing = resources.getDimensionPixelSize(DimenRes.card_spacing)
                    val adjustedMargin = max(
                        marginWidth,
                        extraWidth - cardSpacing - resources.getDimensionPixelSize(DimenRes.content_margin)
                    )
                    container.setPadding(
                        adjustedMargin, container.getPaddingTop(), adjustedMargin,
                        container.getPaddingBottom()
                    )
                }
            }
        }
        return binding!!.root
    }
    
    /**
     * Swipe gestures are turned off for this page.
     */
    override fun isSwipeEnabled(): Boolean = false
    
    /**
     * Drops the binding so the old views are released; tasks that finish later check binding or
     * isAdded before touching the UI.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    
    /**
     * Adds the new album to the profile state and to the recording before the server knows about
     * it. The ADD_NEW task then creates the album on the server, sets its returned id and chains
     * an ADD_EXISTING task to link the recording. The callback refreshes an open album dialog so
     * the new album appears there.
     */
    override fun onAlbumCreated(newAlbum: PvrAlbum?) {
        album = newAlbum
        if (album != null) {
            ProfileState.addPvrAlbum(album!!)
            recording?.addAlbum(album!!)
            AlbumTask(
                this,
                AlbumTask.AlbumAction.ADD_NEW,
                recording,
                album,
                object : AlbumTask.AlbumCallback {
                    override fun onAlbumAction(action: AlbumTask.AlbumAction) {
                        val frag = childFragmentManager.findFragmentByTag(RecordingAlbumsDialog.TAG)
                        if (frag is RecordingAlbumsDialog) {
                            if (action == AlbumTask.AlbumAction.ADD_NEW) {
                                frag.setRecording(recording)
                            }
                        }
                    }
                }
            ).execute()
        }
    }
    
    /**
     * Ignores the parameter; the DELETE task acts on this fragment's own recording.
     */
    override fun deleteRecording(library: PvrRecording?) {
        RecordingTask(this, RecordingTask.RecordingAction.DELETE.getCode()).execute()
    }
    
    /**
     * Returns a themed inflater, so layoutInflater, and with it every table row built by
     * createDetailRow, uses the detail theme.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return ViewUtils.getInflater(requireContext(), NotificationTheme.detail)
    }
    
    /**
     * Child fragments in the back stack are popped first; only when none remain does back handling
     * go to the base class.
     */
    override fun handleBack(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        return super.handleBack()
    }
    
    /**
     * Rebuilds the page from the current recording and can be called many times: the table is
     * cleared before rows are added, and the description text is replaced only when it changes. It
     * runs after album refreshes and after each successful edit. The progress frame shown by
     * onPreExecute is always hidden at the end, even when there is no recording.
     */
    override fun refreshUi() {
        val recording = recording
        // Number of lines the full description shows while collapsed.
        val lineCount = 4
        if (recording != null) {
            val channel = TvChannelCache.findChannelById(recording.channelId)
            // Without a recording image, the channel logo and the channel's average colour are
            // shown; otherwise the recording's own image is circle-cropped and its colour is used
            // for the divider.
            if (recording.imageUrl == null && channel != null) {
                binding!!.divider.setBackgroundColor(channel.getImageAverageColor(false, true))
                GlideApp.with(requireContext())
                    .load(
                        channel.getImageUrl(
                            ViewUtils.getLogoStyle(
                                requireContext()
                            ), true
                        )
                    )
                    .transition(Transitions.defaultTransition())
                    .into(binding!!.coverImage)
            } else {
                binding!!.divider.setBackgroundColor(recording.imageAverageColor)
                ImageRequest.forView(null, binding!!.coverImage)
                    .setCircleCrop(true)
                    .setType(ImageRequest.ChannelImageType.EPG_DETAIL)
                    .load(recording.getImageUrl())
            }
            binding!!.descriptionText.text = recording.name
            val table = binding!!.header.detailTable
            val bookmarks = recording.bookmarks
            if (bookmarks.isEmpty()) {
                binding!!.container.setVisibility(View.GONE)
            } else {
                // At most three bookmarks are listed inline. With five bookmarks, the first three
                // are shown and the secondary button is made visible to open the full list.
                val displayedBookmarks = bookmarks.subList(0, min(3, bookmarks.size))
                val manager = AdapterManager()
                val adapter = BookmarkAdapter(
                    { position: Int, _: Any?, view: View? ->
                        App.logCounterEvent(StringIds.event_bookmark_play, 0L)
                        val selected = bookmarksAdapter.getItem(position) as Bookmark?
                        if (selected != null && selected.timestamp < System.currentTimeMillis()) {
                            PlayerManager.openBookmark(
                                requireActivity(),
                                recording,
                                selected.timestamp,
                                selected,
                                true,
                                PlayerManager.OpenMode.FULLSCREEN,
                                view
                            )
                        }
                    }, displayedBookmarks.size
                )
                manager.addDelegate(adapter)
                bookmarksAdapter = ContentAdapter(displayedBookmarks, manager)
                binding!!.list.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false))
                binding!!.list.setAdapter(bookmarksAdapter)
                // Graphics are requested for the type ids of all bookmarks, not only the displayed
                // ones, and the list is redrawn once they arrive.
                val typeIds = bookmarks.map { it.typeId }
                ApiClient.getBookmarkGraphics(typeIds, object : ResultCallbackAdapter() {
                    override fun onSuccess(result: Result.Success) {
                        bookmarksAdapter.notifyDataSetChanged()
                    }
                })
                binding!!.container.setVisibility(View.VISIBLE)
                binding!!.secondaryButton.setVisibility(if (bookmarks.size > 3) View.VISIBLE else View.GONE)
                // The highlights button is hidden while casting is connected or playing;
                // onCastStateChangedEvent re-applies the same condition when the cast state
                // changes.
                binding!!.actionButton.root.setVisibility(
                    if (Bookmark.hasHighlights(bookmarks) && !CastManager.isCastConnected() && !CastManager.isCastPlaying())
                        View.VISIBLE else View.GONE
                )
            }
            // When playable is null, the panels, subtitle and detail table are left exactly as
            // they were.
            if (recording.playable != null) {
                when (recording.playable) {
                    true -> {
                        binding!!.detailsPanel.setVisibility(View.VISIBLE)
                        binding!!.titleText.setVisibility(View.GONE)
                        val position = PlaybackPositions.getSavedPosition(recording)
                        // Resume is offered only when the playback-positions feature is on, a
                        // saved position greater than zero exists and no password is needed. With
                        // a duration of 3600 and a saved position of 600, the bar shows 600 of
                        // 3600 and the "${time}" placeholder becomes the formatted 3000.
                        if (SessionState.hasFeature(Feature.PLAYBACK_POSITIONS) && position > 0L && !recording.needsPassword()) {
                            binding!!.actionRow.primaryButton.text = String.format(
                                "%s (%s)",
                                getString(StringIds.lbl_resume),
                                Formats.formatDuration(position)
                            )
                            // The listener captures the position read during this refresh, so a
                            // resume opens at that value until refreshUi runs again.
                            binding!!.actionRow.primaryButton.setOnClickListener { view ->
                                PlayerManager.openContentWithView(
                                    requireActivity(),
                                    recording,
                                    position,
                                    false,
                                    PlayerManager.OpenMode.FULLSCREEN,
                                    view
                                )
                                App.logCounterEvent(StringIds.event_resume_play, 0L)
                            }
                            binding!!.actionRow.root.setVisibility(View.VISIBLE)
                            binding!!.overlay.setVisibility(View.VISIBLE)
                            binding!!.progressBar.setMax(recording.duration.toInt())
                            binding!!.progressBar.setProgress(position.toInt())
                            binding!!.ratingText.text = getString(StringIds.lbl_time_left).replace(
                                "\${time}",
                                Formats.formatDuration(recording.duration - position)
                            )
                        } else {
                            // With no resume point, the whole action row and the progress overlay
                            // are hidden.
                            binding!!.actionRow.root.setOnClickListener(null)
                            binding!!.actionRow.root.setVisibility(View.GONE)
                            binding!!.overlay.setVisibility(View.GONE)
                        }
                    }
                    
                    false -> {
                        binding!!.detailsPanel.setVisibility(View.GONE)
                        binding!!.titleText.setVisibility(View.VISIBLE)
                        // A server-supplied error message takes priority. Without one, the text
                        // depends on whether the recording's channel is still playable.
                        if (recording.errorMessage.isNullOrEmpty()) {
                            if (!TvChannelCache.getChannelById(recording.channelId).isPlayable()) {
                                binding!!.titleText.setText(StringIds.lbl_channel_no_longer_exists)
                            } else {
                                binding!!.titleText.setText(StringIds.lbl_channel_errror)
                            }
                        } else {
                            binding!!.titleText.setText(recording.errorMessage)
                        }
                    }
                    
                    else -> {}
                }
                binding!!.subtitleText.text = String.format(
                    "%s, %s, %s - %s",
                    recording.getChannelName(true),
                    Formats.formatShortWeekdayDate(requireContext(), recording.startTime),
                    Formats.formatClock(recording.startTime),
                    Formats.formatClock(recording.endTime)
                )
                // Rows are added in this order: channel, date, time, duration, and file size when
                // the recording has one.
                table.removeAllViews()
                table.addView(
                    createDetailRow(
                        StringUtils.capitalize(getString(StringIds.lbl_channel)),
                        recording.getChannelSpannable(context, this), BufferType.SPANNABLE, table
                    )
                )
                table.addView(
                    createDetailRow(
                        getString(StringIds.lbl_recording_date),
                        Formats.formatShortWeekdayDate(requireContext(), recording.startTime).toString(),
                        BufferType.NORMAL, table
                    )
                )
                table.addView(
                    createDetailRow(
                        getString(StringIds.lbl_recording_time),
                        String.format(
                            "%s - %s",
                            Formats.formatClock(recording.startTime),
                            Formats.formatClock(recording.endTime)
                        ), BufferType.NORMAL, table
                    )
                )
                table.addView(
                    createDetailRow(
                        getString(StringIds.lbl_duration),
                        Formats.formatDuration(recording.duration), BufferType.NORMAL, table
                    )
                )
                if (recording.isHasFileSize) {
                    table.addView(
                        createDetailRow(getString(StringIds.pvr_size),
                            recording.getFileSizeGbOrMb(), BufferType.NORMAL, table
                        )
                    )
                }
                binding!!.header.root.setVisibility(View.VISIBLE)
            }
            // Recordings from another profile get neither rename nor keep. A periodic recording of
            // the current profile offers keep (second button); a one-off recording offers rename
            // and the albums row.
            if (!recording.isFromCurrentProfile) {
                binding!!.buttonBar.firstButton.setVisibility(View.GONE)
                binding!!.buttonBar.secondButton.setVisibility(View.GONE)
            } else {
                if (recording.isPeriodic) {
                    binding!!.buttonBar.firstButton.setVisibility(View.GONE)
                    binding!!.buttonBar.secondButton.setVisibility(View.VISIBLE)
                } else {
                    binding!!.buttonBar.firstButton.setVisibility(View.VISIBLE)
                    val ssBuilder = SpannableStringBuilder()
                    // Album names are joined with ", ", and a line break is added only when at
                    // least one album exists. For albums A and B the value reads "A, B", a new
                    // line, then the manage link.
                    for ((i, pvrAlbum) in recording.albums.withIndex()) {
                        ssBuilder.append(pvrAlbum.getAlbumNameTextSpannable(context, this))
                        if (i < recording.albums.size - 1) {
                            ssBuilder.append(", ")
                        }
                    }
                    if (ssBuilder.length > 0) {
                        ssBuilder.append("\n")
                    }
                    val manageSpan: SpannableString = ViewUtils.getSpannableWithIcon(
                        requireContext(),
                        18,
                        String.format("@@ %s", getString(StringIds.lbl_manage_albums)),
                        DrawableRes.ic_albums,
                        ColorRes.icon_tint
                    )
                    // The object span carries the "manage_albums" key, which onItemSelected maps
                    // to the album management dialog.
                    manageSpan.setSpan(
                        StringUtils.createObjectItem(
                            requireContext(),
                            this,
                            "manage_albums"
                        ), 0, manageSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ssBuilder.append(manageSpan)
                    table.addView(createDetailRow(getString(StringIds.lbl_albums), ssBuilder, BufferType.SPANNABLE, table))
                    binding!!.buttonBar.secondButton.setVisibility(View.GONE)
                }
            }
            // Sharing needs both the profiles feature and ownership of the recording; the button
            // then shows the recording's current shared state.
            if (SessionState.hasFeature(Feature.PROFILES) && recording.isFromCurrentProfile) {
                binding!!.buttonBar.thirdButton.setVisibility(View.VISIBLE)
                updateShareButton(recording.isShared)
            } else {
                binding!!.buttonBar.thirdButton.setVisibility(View.GONE)
            }
            binding!!.buttonBar.fourthButton.setVisibility(
                if (recording.isFromCurrentProfile) View.VISIBLE else View.GONE
            )
            // The actions panel uses the highlighted EPG entry when there is one, otherwise the
            // first entry, and shows its start and end times.
            val epgs = recording.getEntries()
            if (epgs.isNullOrEmpty()) {
                binding!!.actionsPanel.setVisibility(View.GONE)
            } else {
                val epg = recording.highlightedEpg ?: epgs[0]
                binding!!.actionsPanel.setVisibility(View.VISIBLE)
                binding!!.genreText.text = Formats.formatHourWithMinutes(epg.start)
                binding!!.yearText.text = Formats.formatHourWithMinutes(epg.end)
                // A restricted entry replaces the synopsis with a notice and hides the short and
                // full descriptions.
                if (epg.isRestricted) {
                    binding!!.synopsisText.text = getString(StringIds.msg_restricted_epg)
                    binding!!.runtimeText.setVisibility(View.GONE)
                    binding!!.expandableItem.descriptionText.setVisibility(View.GONE)
                } else {
                    binding!!.synopsisText.text = epg.name
                    binding!!.runtimeText.text = epg.description
                    // The text is reset only when it differs from what is shown, using the
                    // unlimited line count if it was expanded before. Otherwise refresh is called,
                    // which keeps the current expanded state.
                    if (!TextUtils.equals(epg.fullDescription, binding!!.expandableItem.descriptionText.getExpandedText())) {
                        binding!!.expandableItem.descriptionText.setTextWithLines(
                            epg.fullDescription,
                            if (descriptionExpanded) Int.MAX_VALUE else lineCount
                        )
                    } else {
                        binding!!.expandableItem.descriptionText.refresh()
                    }
                    binding!!.expandableItem.descriptionText.setOnClickListener {
                        binding!!.expandableItem.descriptionText.toggle()
                    }
                    binding!!.expandableItem.descriptionText.setOnMoreClickListener(object : MoreTextView.MoreClickListener {
                        override fun onExpandChange(expanded: Boolean) {}
                        // Recording the click makes later text resets start expanded and lets
                        // onSaveInstanceState-restored state agree with what the user saw.
                        override fun onMoreClicked(lines: Int) {
                            descriptionExpanded = true
                        }
                    })
                    binding!!.runtimeText.setVisibility(
                        if (epg.description == null || epg.description.isEmpty()) View.GONE else View.VISIBLE
                    )
                    binding!!.expandableItem.root.setVisibility(
                        if (epg.fullDescription == null || epg.fullDescription.isEmpty()) View.GONE else View.VISIBLE
                    )
                }
            }
            
            // The right panel is hidden when none of the left panel's children is visible. With
            // four buttons where three are GONE, the count is 1 and the panel stays visible.
            val container = binding!!.buttonBar.leftPanel
            val count = container.getChildCount()
            val numVisible = (0..<count).count { container.getChildAt(it).getVisibility() == View.VISIBLE }
            binding!!.buttonBar.rightPanel.setVisibility(if (numVisible == 0) View.GONE else View.VISIBLE)
            updateMenu()
        }
        binding!!.frame.setVisibility(View.GONE)
    }
    
    /**
     * Copies id, name and type into a new album owned by the current profile. When message is
     * null, album is still replaced by an empty PvrAlbum but no task runs. The local recording
     * gains the album only after the server accepts the link.
     */
    override fun addToAlbum(message: PvrAlbum?, bookmark: PvrRecording?) {
        album = PvrAlbum()
        if (message != null) {
            album!!.setId(message.getId())
            album!!.setName(message.getName())
            album!!.setType(message.getType())
            album!!.setOwnerProfileGuid(ProfileState.getProfileGuid().toString())
            AlbumTask(this, AlbumTask.AlbumAction.ADD_EXISTING, recording, album, null).execute()
        }
    }
    
    /**
     * Recomputes the menu and toolbar each time the page returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setToolbarVisible(true)
        updateMenu()
        updateToolbar()
    }
    
    /**
     * The expanded state is saved only while a view exists; without one, the restored page starts
     * collapsed.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("created", created)
        if (binding != null) {
            outState.putBoolean("description_expanded",
                binding!!.expandableItem.descriptionText.isExpanded())
        }
        super.onSaveInstanceState(outState)
    }
    
    override fun onStart() {
        super.onStart()
        App.trackScreen(getString(StringIds.track_screen_recording_detail))
    }
    
    /**
     * Starts the first GET through onResult, the same entry point the retry dialogs use. When the
     * child back stack empties, the toolbar is recomputed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onResult(RecordingTask.RecordingAction.GET.getCode(), null)
        childFragmentManager.addOnBackStackChangedListener {
            if (childFragmentManager.backStackEntryCount == 0) {
                updateToolbar()
            }
        }
    }
    
    /**
     * The name is stored first because the RENAME task reads newName in the background.
     */
    override fun onNameChosen(name: String?) {
        newName = name
        RecordingTask(this, RecordingTask.RecordingAction.RENAME.getCode()).execute()
    }
    
    /**
     * album is set first because the REMOVE task reads fragment.album in doInBackground.
     */
    override fun removeFromAlbum(message: PvrAlbum?, bookmark: PvrRecording?) {
        album = message
        AlbumTask(this, AlbumTask.AlbumAction.REMOVE, recording, album, null).execute()
    }
    
    /**
     * The dialog reports back through onAlbumCreated.
     */
    override fun newAlbumRequested(library: PvrRecording?) {
        AlbumNameDialog.newInstance().show(childFragmentManager, AlbumNameDialog.TAG)
    }
    
    /**
     * Maps an action code to a RecordingTask; error dialogs pass the failed action's code back
     * here to retry it.
     */
    override fun onResult(actionCode: Int, data: Bundle?) {
        RecordingTask(this, actionCode).execute()
    }
    
    /**
     * EventBus subscriber method. It dereferences binding and recording with !!, so it must run
     * only while the view exists and a recording is loaded.
     */
    @Subscribe
    fun onCastStateChangedEvent(event: CastStateChangedEvent) {
        binding!!.actionButton.root.setVisibility(
            if (Bookmark.hasHighlights(recording!!.bookmarks) && !CastManager.isCastConnected() && !CastManager.isCastPlaying()) View.VISIBLE else View.GONE
        )
    }
    
    /**
     * Dispatches by view id for every listener wired in onCreateView.
     */
    override fun onClick(view: View?) {
        when (view?.getId()) {
            ResourceIds.firstButton -> showDialog(DialogType.RENAME)
            ResourceIds.secondButton -> RecordingTask(this, RecordingTask.RecordingAction.KEEP.getCode()).execute()
            ResourceIds.primaryButton -> PlayerManager.openContentWithView(
                requireActivity(),
                recording!!,
                0,
                false,
                PlayerManager.OpenMode.FULLSCREEN,
                view
            )
            ResourceIds.thirdButton -> {
                // The tag is flipped and the button redrawn at once. A request goes out only when
                // the new state differs from the recording: for a shared recording, the tag
                // becomes false and SHARE_REMOVE runs; if both already agree, nothing is sent.
                var isShared = binding!!.buttonBar.thirdButton.getTag() as? Boolean ?: false
                isShared = !isShared
                binding!!.buttonBar.thirdButton.setTag(isShared)
                updateShareButton(isShared)
                if (recording!!.isShared && !isShared) {
                    RecordingTask(this, RecordingTask.RecordingAction.SHARE_REMOVE.getCode()).execute()
                } else if (!recording!!.isShared && isShared) {
                    RecordingTask(this, RecordingTask.RecordingAction.SHARE_ADD.getCode()).execute()
                }
            }
            ResourceIds.fourthButton -> showDialog(DialogType.DELETE)
            ResourceIds.tertiaryButton -> {
                EpgFragment.show(
                    requireActivity().supportFragmentManager, ResourceIds.fragmentContainer,
                    recording!!.getEntries()!!, recording!!
                )
            }
            ResourceIds.secondaryButton -> {
                BookmarksActivity.LAUNCHER.start(
                    requireContext(),
                    recording!!.highlightedEpg ?: recording!!.getEntries()?.firstOrNull() ?: return,
                    recording
                )
            }
            ResourceIds.actionButton -> PlayerManager.openHighlights(
                requireActivity(),
                recording!!,
                0L,
                recording!!.bookmarks,
                false,
                PlayerManager.OpenMode.FULLSCREEN,
                view
            )
            else -> {}
        }
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detach and re-attach so the view is rebuilt for the new configuration
        parentFragmentManager.beginTransaction().detach(this).commitNow()
        parentFragmentManager.beginTransaction().attach(this).commitNow()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        recording = if (args != null) {
            // From API 33 the typed getSerializable overload is used; older versions cast the
            // result, and a wrong type yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable("PvrRecording", PvrRecording::class.java)
            } else {
                args.getSerializable("PvrRecording") as? PvrRecording
            }
        } else {
            null
        }
        // Without a recording, the id falls back to -1 and both parent-album fields to null.
        recordingId = if (recording != null) recording!!.getId() else -1
        parentAlbumId = if (recording != null) recording!!.parentAlbumId else null
        parentAlbumOwnerGuid = if (recording != null) recording!!.parentAlbumOwnerGuid else null
        setContent(recording)
    }
    
    /**
     * Handles clicks on the table's object spans. An album span opens that album in the portal and
     * pops this page, but only if the album is still in the profile state. A recording span (the
     * channel row) opens the EPG viewer for its channel. The "manage_albums" key opens the album
     * dialog.
     */
    override fun onItemSelected(`object`: Any?) {
        if (`object` is PvrAlbum) {
            val album = ProfileState.findPvrAlbum(`object`.getId())
            if (album != null) {
                PvrPortalFragment.openAlbum(requireActivity(), album)
                parentFragmentManager.popBackStack()
            }
        } else if (`object` is PvrRecording) {
            EpgViewerFragment.openForChannel(
                requireActivity().supportFragmentManager, ResourceIds.fragmentContainer,
                `object`.getChannelId(), 0, null, null
            )
        } else if (`object` is String) {
            when (`object`) {
                "manage_albums" -> showDialog(DialogType.ALBUM_MANAGE)
            }
        }
    }
    
    /**
     * Dialogs go to the child fragment manager under their own tags; the album tasks find
     * RecordingAlbumsDialog there by its tag to refresh it.
     */
    private fun showDialog(type: DialogType) {
        var dialog: DialogFragment? = null
        var tag = "dialog"
        when (type) {
            DialogType.DELETE -> {
                dialog = RecordingDeleteDialog.newInstance(recording)
                tag = RecordingDeleteDialog.TAG
            }
            
            DialogType.ALBUM_MANAGE -> {
                dialog = RecordingAlbumsDialog.newInstance(recording)
                tag = RecordingAlbumsDialog.TAG
            }
            
            DialogType.RENAME -> {
                dialog = RecordingRenameDialog.newInstance(recording)
                tag = RecordingRenameDialog.TAG
            }
        }
        dialog?.show(childFragmentManager, tag)
    }
    
    private enum class DialogType {
        DELETE, RENAME, ALBUM_MANAGE
    }
    
    /**
     * Holds the fragment through a WeakReference so a pending task does not keep a closed page
     * alive. doInBackground reads fragment.album and fragment.recording, while onPostExecute
     * updates the recording and album passed to the constructor.
     */
    private class AlbumTask(
        fragment: RecordingDetailFragment, private val action: AlbumAction,
        private val recording: PvrRecording?, private val album: PvrAlbum?,
        private var callback: AlbumCallback?
    ) : ApiAsyncTask<Void, Void, ApiResponse>() {
        private val weakFragment = WeakReference(fragment)
        
        override fun onPostExecute(result: ApiResponse?) {
            val fragment = weakFragment.get()
            // A null result only clears the callback.
            if (result != null) {
                if (result.getErrorType() == 0) {
                    when (action) {
                        AlbumAction.REMOVE -> {
                            // Removes the album from the local recording and refreshes an open
                            // album dialog so the change shows there.
                            recording!!.removeAlbum(album!!.getId())
                            val f = fragment?.childFragmentManager?.findFragmentByTag(RecordingAlbumsDialog.TAG)
                            if (f is RecordingAlbumsDialog) {
                                f.setRecording(fragment?.recording)
                            }
                        }
                        
                        AlbumAction.ADD_EXISTING -> {
                            if (album != null) {
                                recording?.addAlbum(album)
                            }
                        }
                        
                        // The response is cast to the add-album type, its id is written into
                        // fragment.album, and an ADD_EXISTING task links the recording. On
                        // success, the refresh and notification below therefore run once for each
                        // of the two tasks.
                        AlbumAction.ADD_NEW -> {
                            if (fragment != null) {
                                val alb = fragment.album
                                if (alb != null) {
                                    alb.setId((result as PvrAlbumAddResponse).albumId)
                                    AlbumTask(fragment, AlbumAction.ADD_EXISTING, recording, alb, null).execute()
                                }
                            }
                        }
                    }
                    // Every successful action informs the callback, redraws the page if the
                    // fragment still exists and notifies listeners of recording changes.
                    callback?.onAlbumAction(action)
                    fragment?.refreshUi()
                    RecordingNotifier.notifyUpdated()
                } else if (fragment != null && fragment.isAdded) {
                    // Errors are shown only while the fragment is added; a null fragment drops the
                    // error.
                    MessageDialog.showApiError(fragment.parentFragmentManager, result)
                }
            }
            // The callback is released after each completion, whether or not it succeeded.
            callback = null
        }
        
        public override fun doInBackground(vararg params: Void?): ApiResponse {
            val fragment = weakFragment.get()
            return when (action) {
                // After removing the recording, the album's remaining recordings are listed. When
                // none remain, the album is deleted on the server and dropped from the profile
                // state. Only the removal result is returned, so failures in the follow-up calls
                // do not surface.
                AlbumAction.REMOVE -> {
                    val result =
                        ApiClient.removeRecordingFromAlbum(fragment!!.album!!.getId(), fragment.recording!!.getId())
                    if (result.getErrorType() == 0) {
                        val recordingsResult = ApiClient.listRecordings(
                            fragment.album!!.getId(), fragment.album!!.getOwnerProfileGuid(),
                            ViewUtils.getDimension(DimenRes.image_width), ViewUtils.getDimension(DimenRes.image_height)
                        )
                        if (recordingsResult.getErrorType() == 0) {
                            val recordings = recordingsResult.recordings
                            if (recordings == null || recordings.isEmpty()) {
                                val r = ApiClient.deleteAlbum(fragment.album!!.getId())
                                if (r.getErrorType() == 0) {
                                    ProfileState.removePvrAlbum(fragment.album!!.getId())
                                }
                            }
                        }
                    }
                    result
                }
                
                AlbumAction.ADD_EXISTING -> {
                    ApiClient.addRecordingToAlbum(fragment!!.album!!.getId(), fragment.recording!!.getId())
                }
                
                AlbumAction.ADD_NEW -> {
                    // Creates the album by name alone; the new id comes back in the response and
                    // is applied in onPostExecute.
                    ApiClient.addAlbum(fragment!!.album!!.getName())
                }
            }
        }
        
        interface AlbumCallback {
            fun onAlbumAction(action: AlbumAction)
        }
        
        enum class AlbumAction {
            ADD_NEW, ADD_EXISTING, REMOVE
        }
    }
    
    /**
     * Runs every recording action through one task class, chosen by the integer code of
     * RecordingAction, with the fragment held weakly.
     */
    private class RecordingTask(fragment: RecordingDetailFragment, private val action: Int) :
        ApiAsyncTask<Void, Void, ApiResponse>() {
        private val fragmentRef = WeakReference(fragment)
        
        override fun onPostExecute(result: ApiResponse?) {
            if (result != null) {
                val fragment = fragmentRef.get()
                if (fragment != null) {
                    if (action == RecordingAction.GET.getCode()) {
                        if (result.getErrorType() == 0) {
                            // A successful GET does not redraw by itself; the ALBUM_LIST_REFRESH
                            // it triggers calls refreshUi once albums are loaded.
                            if (result is PvrRecordingsResponse) {
                                val recordings = result.recordings
                                if (recordings != null && !recordings.isEmpty()) {
                                    val recording = recordings[0]
                                    recording.setParentAlbumId(fragment.parentAlbumId)
                                    recording.setParentAlbumOwnerGuid(fragment.parentAlbumOwnerGuid)
                                    fragment.recording = recording
                                    fragment.recordingId = recording.getId()
                                    // The player opens only on the first successful GET, only when
                                    // the activity was started with intent extras, and only when
                                    // the launch bundle holds a mode. The saved position defaults
                                    // to 0 when the bundle lacks it.
                                    if (fragment.created && fragment.requireActivity().getIntent() != null &&
                                        fragment.requireActivity().getIntent().getExtras() != null
                                    ) {
                                        fragment.created = false
                                        fragment.arguments?.getBundle("bundle")?.let {
                                            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                it.getSerializable(
                                                    "OPEN_PLAYER_MODE",
                                                    PlayerManager.OpenMode::class.java
                                                )
                                            } else {
                                                it.getSerializable("OPEN_PLAYER_MODE") as? PlayerManager.OpenMode
                                            }
                                            if (mode != null) {
                                                PlayerManager.openContent(
                                                    fragment.requireActivity(), fragment.recording!!,
                                                    it.getLong("POSITION"), false, mode
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    // An empty recording list posts the retry runnable instead of
                                    // replacing the recording.
                                    fragment.retryHandler.post(fragment.retryRunnable)
                                }
                                fragment.onResult(RecordingAction.ALBUM_LIST_REFRESH.getCode(), null)
                            }
                        } else {
                            // Errors are posted to the main handler and shown only if the fragment
                            // is still added; the dialog carries the action code so that retry can
                            // re-run it through onResult.
                            fragment.mainHandler.post {
                                if (fragment.isAdded) {
                                    MessageDialog.showApiErrorWithRetry(
                                        fragment.parentFragmentManager,
                                        RecordingAction.GET.getCode(), result
                                    )
                                }
                            }
                        }
                    } else if (action == RecordingAction.DELETE.getCode()) {
                        if (result.getErrorType() == 0) {
                            // The page is popped before notifying, so the notification uses the
                            // recording still held by the fragment.
                            fragment.parentFragmentManager.popBackStack()
                            val context = fragment.requireContext()
                            RecordingNotifier.notifyRecordingChanged(context, fragment.recording!!)
                        } else {
                            fragment.mainHandler.post {
                                if (fragment.isAdded) {
                                    MessageDialog.showApiErrorWithRetry(
                                        fragment.parentFragmentManager,
                                        RecordingAction.DELETE.getCode(), result
                                    )
                                }
                            }
                        }
                    } else if (action == RecordingAction.RENAME.getCode()) {
                        if (result.getErrorType() == 0) {
                            // The local name changes only after the server accepts it; on failure
                            // the old name stays on screen.
                            fragment.recording!!.name = fragment.newName
                            fragment.refreshUi()
                            val context = fragment.requireContext()
                            RecordingNotifier.notifyRecordingChanged(context, fragment.recording!!)
                        } else {
                            fragment.mainHandler.post {
                                if (fragment.isAdded) {
                                    MessageDialog.showApiErrorWithRetry(
                                        fragment.parentFragmentManager,
                                        RecordingAction.RENAME.getCode(), result
                                    )
                                }
                            }
                        }
                    } else if (action == RecordingAction.SHARE_ADD.getCode()) {
                        if (result.getErrorType() == 0) {
                            fragment.recording!!.isShared = true
                            fragment.refreshUi()
                            val context = fragment.requireContext()
                            RecordingNotifier.notifyRecordingChanged(context, fragment.recording!!)
                        } else {
                            fragment.mainHandler.post {
                                if (fragment.isAdded) {
                                    MessageDialog.showApiErrorWithRetry(
                                        fragment.parentFragmentManager,
                                        RecordingAction.SHARE_ADD.getCode(), result
                                    )
                                }
                            }
                        }
                    } else if (action == RecordingAction.SHARE_REMOVE.getCode()) {
                        if (result.getErrorType() == 0) {
                            fragment.recording!!.isShared = false
                            fragment.refreshUi()
                            val context = fragment.requireContext()
                            RecordingNotifier.notifyRecordingChanged(context, fragment.recording!!)
                        } else {
                            fragment.mainHandler.post {
                                if (fragment.isAdded) {
                                    MessageDialog.showApiErrorWithRetry(
                                        fragment.parentFragmentManager,
                                        RecordingAction.SHARE_REMOVE.getCode(), result
                                    )
                                }
                            }
                        }
                    } else if (action == RecordingAction.KEEP.getCode()) {
                        if (result.getErrorType() == 0) {
                            // KEEP clears the periodic flag, which makes the next refreshUi offer
                            // rename and albums instead of the keep button.
                            fragment.recording!!.isPeriodic = false
                            fragment.refreshUi()
                            val context = fragment.requireContext()
                            RecordingNotifier.notifyRecordingChanged(context, fragment.recording!!)
                        } else {
                            fragment.mainHandler.post {
                                if (fragment.isAdded) {
                                    MessageDialog.showApiErrorWithRetry(
                                        fragment.parentFragmentManager,
                                        RecordingAction.KEEP.getCode(), result
                                    )
                                }
                            }
                        }
                    } else if (action == RecordingAction.ALBUM_LIST_REFRESH.getCode()) {
                        if (result.getErrorType() == 0) {
                            // Replaces the profile's album list, then redraws only if the view
                            // still exists.
                            ProfileState.setPvrAlbums((result as PvrAlbumsResponse).albums)
                            fragment.binding?.let { fragment.refreshUi() }
                        } else {
                            fragment.mainHandler.post {
                                if (fragment.isAdded) {
                                    MessageDialog.showApiErrorWithRetry(
                                        fragment.parentFragmentManager,
                                        RecordingAction.ALBUM_LIST_REFRESH.getCode(), result
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        
        /**
         * Returns null when the fragment is gone or the code matches no action, which makes
         * onPostExecute do nothing.
         */
        public override fun doInBackground(vararg params: Void?): ApiResponse? {
            val fragment = fragmentRef.get()
            var response: ApiResponse? = null
            if (fragment != null) {
                if (action == RecordingAction.GET.getCode()) {
                    val list = ArrayList<Int>()
                    list.add(fragment.recordingId)
                    response = ApiClient.getRecordings(
                        list, ViewUtils.getDimension(DimenRes.image_width), ViewUtils.getDimension(DimenRes.image_height)
                    )
                } else if (action == RecordingAction.DELETE.getCode()) {
                    // After a successful delete, each album the recording belonged to is listed
                    // again, and any that is now empty is deleted on the server and removed from
                    // the profile state. Only the delete result is returned.
                    response = ApiClient.deleteRecording(fragment.recording!!.getId())
                    if (response?.getErrorType() == 0) {
                        val albums = fragment.recording?.albums
                        if (albums != null) {
                            for (a in albums) {
                                val r = ApiClient.listRecordings(
                                    a.getId(), a.getOwnerProfileGuid(),
                                    ViewUtils.getDimension(DimenRes.image_width), ViewUtils.getDimension(DimenRes.image_height)
                                )
                                if (r.getErrorType() == 0) {
                                    val recordings = r.recordings
                                    // Albums left without recordings are removed
                                    if (recordings == null || recordings.isEmpty()) {
                                        val f = ApiClient.deleteAlbum(a.getId())
                                        if (f.getErrorType() == 0) {
                                            ProfileState.removePvrAlbum(a.getId())
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (action == RecordingAction.RENAME.getCode()) {
                    // The same update call serves rename, share changes and keep; each branch
                    // sends the recording's current values except for the one field it changes.
                    response = ApiClient.updateRecording(
                        fragment.recording!!.getId(), fragment.newName, fragment.recording!!.isShared, true
                    )
                    App.logCounterEvent(StringIds.event_rename, 0L)
                } else if (action == RecordingAction.SHARE_ADD.getCode()) {
                    response = ApiClient.updateRecording(
                        fragment.recording!!.getId(), fragment.recording!!.name, true, !fragment.recording!!.isPeriodic
                    )
                    App.logCounterEvent(StringIds.event_share, 0L)
                } else if (action == RecordingAction.SHARE_REMOVE.getCode()) {
                    response = ApiClient.updateRecording(
                        fragment.recording!!.getId(), fragment.recording!!.name, false, !fragment.recording!!.isPeriodic
                    )
                    App.logCounterEvent(StringIds.event_unshare, 0L)
                } else if (action == RecordingAction.KEEP.getCode()) {
                    response = ApiClient.updateRecording(
                        fragment.recording!!.getId(), fragment.recording!!.name,
                        fragment.recording!!.isShared, true
                    )
                } else if (action == RecordingAction.ALBUM_LIST_REFRESH.getCode()) {
                    // Loads the album list used for the albums row and for finding albums on span
                    // clicks.
                    response = ApiClient.listAlbums(null)
                }
            }
            return response
        }
        
        /**
         * The progress frame is shown only for GET, DELETE and ALBUM_LIST_REFRESH; the other
         * actions run without it. refreshUi hides it again.
         */
        override fun onPreExecute() {
            if (action != RecordingAction.SHARE_ADD.getCode() &&
                action != RecordingAction.SHARE_REMOVE.getCode() &&
                action != RecordingAction.KEEP.getCode() &&
                action != RecordingAction.RENAME.getCode()
            ) {
                val fragment = fragmentRef.get()
                fragment?.binding?.frame?.setVisibility(View.VISIBLE)
            }
        }
        
        enum class RecordingAction(private val code: Int) {
            /**
             * These codes are passed to the retry dialogs and return through onResult, so a code
             * must keep matching its action.
             */
            GET(1), DELETE(2), RENAME(3), SHARE_ADD(4), SHARE_REMOVE(5), KEEP(6), ALBUM_LIST_REFRESH(10);
            
            fun getCode(): Int = code
        }
    }
}
