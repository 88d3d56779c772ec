/*
 * Shows the details screen for one on-demand title: artwork, title, metadata, description,
 * purchase or resume actions, seasons with episodes, and rows of recommended categories. A
 * presenter created in onCreate does the loading and calls back through the VodView methods.
 * onContentReady, onResume and the timed refreshes all go through bindContent, which rebuilds
 * every section from the current content. Screen state survives view re-creation through a Bundle
 * that onStop stores in the app tracker under TAG plus the content id. onViewCreated reads that
 * Bundle back, and onDestroy drops it. EventBus is registered only between onStart and onStop, so
 * events that arrive while the screen is hidden set refreshPending, and onResume then rebinds.
 */
package app.vod2

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listitems.AdapterManager
import app.ids.GlideApp
import app.R
import app.ids.BaseFragment
import app.profile.ProfileTag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.ui.cards.ContentAdapter
import app.ui.cards.ContentPresenters
import app.vod.VodDetailFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.content.Feature
import app.content.HomeSection
import app.content.PlaybackType
import app.binding.VodDetailsBinding
import app.base.MessageDialog
import dialogs.ResultDialog
import app.events.FavoriteEvent
import events.RatingChangedEvent
import app.util.CalendarSettings
import app.util.ColumnLayoutHelper
import app.util.DeviceUtil
import app.util.DisplayUtils
import app.util.Formats
import app.util.GravitySnapHelper
import app.util.ShareHelper
import app.util.ShowDetailTableBuilder
import app.util.ToastHelper
import app.util.ViewUtils
import app.listeners.AdapterItem
import app.listeners.ViewActionListener
import app.text.CategoryPathStyles
import app.text.RatingStyles
import app.account.AccountNeededDialog
import progress.ProgressReporter
import purchase.PurchaseHelper
import app.pricing.PricingRules
import app.relay.RelayDescriptor
import rows.ContentRows
import app.decoration.ItemDecorations
import app.search.SearchLogHelper
import app.purchase.PlaybackSource as PurchaseOrigin
import app.state.PlaybackPositions
import app.state.ProfileState
import app.state.Session
import app.reporting.TrackingEventType
import jp.wasabeef.glide.transformations.BlurTransformation
import transitions.Transitions
import tv.perception.android.App
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.Promotion
import tv.perception.android.model.apiShow.ApiRating
import tv.perception.android.model.apiShow.ApiSeason
import tv.perception.android.model.apiShow.ApiShowMapper
import tv.perception.android.model.vod.EpisodeBasic
import tv.perception.android.model.vod.VodCategoryPathItem
import tv.perception.android.model.vod.VodContent
import tv.perception.android.model.vod.VodPricingOption
import tv.perception.android.net.ApiException
import tv.perception.android.player.PlayerManager
import tv.perception.android.views.HorizontalScrollViewEvent
import tv.perception.android.views.ScrollViewEvent
import tv.perception.android.views.expandable.ContentShowDetailTextView
import tv.perception.android.views.expandable.MoreTextView
import telrato.TelraToFragment
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class VodDetailsFragment : BaseFragment(), VodView,
        ContentShowDetailTextView.DetailListener,
        RatingStyles.RatingStyle,
        CategoryPathStyles.CategoryStyle,
        ResultDialog.OptionSelectionListener, View.OnClickListener,
        ScrollViewEvent.OnScrollViewListener,
        FavoriteDialog.Listener {

    /**
     * Main-thread handler that re-runs bindContent when a rental window ends. Both bindContent's
     * scheduling check and onPause's removal go through this handler.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Reads the content field when it runs, not when it is posted, so it binds whatever content is
     * current at that moment.
     */
    private val refreshRunnable = Runnable { this.bindContent(content) }
    /**
     * Season chips carry a SeasonInfo tag. A click on an unselected chip records its key and swaps
     * the episode list.
     */
    private val seasonChipListener = View.OnClickListener { v ->
        val tag = v.tag
        // A click on the chip that is already selected does nothing, which avoids resetting the
        // list and its scroll position.
        if (!v.isSelected) {
            val key = (tag as SeasonInfo).key
            selectedSeasonKey = key
            adapter?.setItems(
                    episodesBySeason?.get(key)?.let { ArrayList(it) })
            // Returns the horizontal episode list to its start, because the new season's items
            // replace the old ones in place.
            recyclerEpisodes.scrollTo(0, 0)
        }
    }
    /**
     * Handles taps on episode cards. Other item types are ignored.
     */
    private val viewActionListener = ViewActionListener { _, item, _ ->
        if (item is EpisodeBasic) {
            val current = content
            // If the tapped episode is the title already on screen, the screen scrolls back to the
            // top and opens nothing. For example, tapping episode 3 while viewing episode 3 only
            // animates scrollY to 0.
            if (current != null && item.contentId == current.id) {
                val animator = ObjectAnimator.ofInt(scrollView, "scrollY", 0)
                animator.duration = 200L
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.start()
            } else {
                // Any other episode opens a new details screen on top of this one, passing on the
                // current promotion and no start position.
                show(parentFragmentManager, R.id.fragment_container, VodContent(item), null, promotion, null)
            }
        }
    }
    /**
     * Shared listener for purchase buttons. The button's tag picks the path: a single
     * VodPricingOption buys that option, an ArrayList (set when more than two options remain)
     * opens the purchase flow with the whole list, and any other tag toggles favorite. The
     * unchecked cast relies on bindPricingButtons placing only VodPricingOption lists in the tag.
     */
    @Suppress("UNCHECKED_CAST")
    private val clickListener = View.OnClickListener { view ->
        val c = content
        if (c != null) {
            val tag = view.tag
            if (tag is VodPricingOption) {
                PurchaseHelper.showPurchase(requireActivity(), childFragmentManager, R.id.purchase_container, c,
                        view.tag as VodPricingOption, null, promotion, this, view)
            } else if (tag is ArrayList<*>) {
                PurchaseHelper.showPurchase(requireActivity(), childFragmentManager, R.id.purchase_container, c,
                        null, view.tag as ArrayList<VodPricingOption>, promotion, this, view)
            } else {
                c.setFavoriteAndNotify(!c.isFavorite)
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. The lateinit view fields below are filled
     * from it by initViews.
     */
    private var binding: VodDetailsBinding? = null
    /**
     * Created in onCreate and destroyed in onDestroy, so it outlives the view. Every call on it is
     * null-guarded because it is null after onDestroy.
     */
    private var presenter: VodActions? = null
    private var content: VodContent? = null
    /**
     * True only when the arguments carry an OPEN_PLAYER_MODE. onContentReady consumes it once and
     * resets it.
     */
    private var openPlayerOnStart: Boolean = false
    /**
     * Epoch milliseconds of the last onContentReady. It is saved and restored with the screen
     * state.
     */
    private var lastUpdated: Long = 0
    /**
     * Title plus an optional episode title, joined with ": ". updateToolbarTitle shows it once the
     * big title scrolls under the toolbar.
     */
    private var fullTitle: String? = null
    /**
     * Records detail categories reported through onDetailsStateChanged, each mapped to true. It is
     * passed to the details table builder and is saved across view re-creation.
     */
    private var detailsDataState: HashMap<ContentShowDetailTextView.DetailType, Boolean>? = null
    private var detailsBuilder: ShowDetailTableBuilder? =
            null
    /**
     * Key of the chosen season, matching episodesBySeason keys. It stays null until bindContent
     * picks one or restoreState loads it.
     */
    private var selectedSeasonKey: String? = null
    /**
     * Set when an update arrives while the fragment is not visible. onResume clears it and
     * rebinds.
     */
    private var refreshPending: Boolean = false
    /**
     * Episodes grouped by seasonNumberOrTitle. bindContent builds it as a LinkedHashMap, so
     * seasons keep the order in which they first appear.
     */
    private var episodesBySeason: HashMap<String, ArrayList<EpisodeBasic>>? = null
    /**
     * Exists only while an availability refresh is scheduled. scheduleAvailabilityUpdate and
     * onPause discard it.
     */
    private var handler: Handler? = null
    /**
     * Episode adapter. setupViews creates it empty, and bindContent and the season chips fill it.
     */
    private var adapter: ContentAdapter? = null
    private var recommendedAdapterManager: AdapterManager? = null
    /**
     * Recommended categories last delivered to onEpisodesLoaded. While it is null, onContentReady
     * asks the presenter to open the content.
     */
    private var contentCategories: ArrayList<ApiContentCategory>? = null
    /**
     * One RecyclerView per recommended row. These are used to save and restore each row's scroll
     * state.
     */
    private var recommendedRecyclers: ArrayList<RecyclerView>? = null
    /**
     * Layout-manager states of the recommended rows, keyed by each recycler's String tag. Rows are
     * restored from it when they are rebuilt.
     */
    private var recommendedRecyclersState: HashMap<String, Parcelable>? =
            null
    /**
     * Snap helpers of the recommended rows. onStop detaches them and empties the list.
     */
    private var snapHelpers: ArrayList<GravitySnapHelper>? = null
    /**
     * Snap helper of the episode list, attached in setupViews and detached in onStop.
     */
    private var snapHelper: GravitySnapHelper? = null
    /**
     * Becomes true once the episode list comes to rest at a valid position. After that,
     * bindContent stops auto-scrolling to the current episode.
     */
    private var scrolledEpisodes: Boolean = false
    /**
     * Becomes true when the season strip scrolls after its listener is installed. Later binds then
     * leave the strip where it is.
     */
    private var seasonsScrolled: Boolean = false
    /**
     * True after a first creation from arguments, so onStart loads fresh data. It is false after a
     * restore from saved state.
     */
    private var needsReload: Boolean = false

    private lateinit var themedInflater: LayoutInflater
    private lateinit var throbber: View
    private lateinit var rootLayout: View
    private lateinit var imageBlurredBackground: ImageView
    private lateinit var infoLayout: View
    private lateinit var scrollView: ScrollViewEvent
    private lateinit var actionLayout: LinearLayout
    private lateinit var errorText: TextView
    private lateinit var rentedLayout: View
    private lateinit var rentedUntilText: TextView
    private lateinit var imageBackground: View
    private lateinit var imageContainer: View
    private lateinit var image: ImageView
    private lateinit var titleSmall: TextView
    private lateinit var titleMain: TextView
    private lateinit var subtitle: TextView
    private lateinit var descriptionLayout: ViewGroup
    private lateinit var descriptionTextView: MoreTextView
    private lateinit var tableLayoutDetails1: TableLayout
    private lateinit var detailsLayout: ViewGroup
    private lateinit var vodOptionsLayout: View
    private lateinit var buttonResume: MaterialButton
    private lateinit var layoutSeasons: View
    private lateinit var seasonsDivider: View
    private lateinit var chipsSeasons: ChipGroup
    private lateinit var scrollSeasons: HorizontalScrollViewEvent
    private lateinit var recyclerEpisodes: RecyclerView
    private lateinit var tvContentTitle: TextView
    private lateinit var imageProvider: ImageView
    private lateinit var sharingLayout: View
    private lateinit var buttonSharing: MaterialButton
    private lateinit var campaignBanner: View
    private lateinit var campaignPrice: TextView
    private lateinit var campaignDescription: TextView
    private lateinit var campaignDivider: View
    private lateinit var btnMarkWatched: TextView
    private lateinit var dividerBtnWatchLater: View
    private lateinit var dividerBtnRate: View
    private lateinit var btnRate: TextView
    private lateinit var btnShare: TextView
    private lateinit var layoutRecommended: LinearLayout
    private lateinit var textMetadata: TextView
    private lateinit var layoutProgress: View
    private lateinit var progressBar: ProgressBar
    private lateinit var textRemaining: TextView

    /**
     * Valid only while binding is set, from onCreateView until onDestroyView clears it; any other call
     * throws.
     */
    private fun requireBinding(): VodDetailsBinding = binding!!

    /**
     * When either check fails, the update is deferred through refreshPending, which onResume consumes
     * with a full rebind.
     */
    private fun refreshIfVisible() {
        // Both checks are needed: isAdded alone is still true for a fragment hidden on the back
        // stack.
        if (isAdded() && isVisible()) {
            val c = content
            if (c != null) {
                // Only the watched/favorite button is refreshed here. The rest of the screen waits
                // for a full bind.
                updateWatchedButton()
            }
        } else {
            refreshPending = true
        }
    }

    private fun updateToolbarTitle() {
        // Any scroll above zero marks the screen as scrolled for the base class, whatever the
        // title position.
        val scrollY = requireBinding().scrollView.scrollY
        val toolbar = getForaActivity().getToolbar()
        setScrolled(scrollY > 0)
        if (toolbar != null) {
            val titleLocation = IntArray(2)
            titleMain.getLocationOnScreen(titleLocation)
            val toolbarLocation = IntArray(2)
            toolbar.getLocationOnScreen(toolbarLocation)
            // Compares bottoms in screen coordinates. When the bottom edge of the big title rises
            // above the bottom edge of the toolbar, the toolbar takes over the title. For example,
            // a title at y=100 with height 60 against a toolbar at y=0 with height 180 gives 160 <
            // 180, so the toolbar shows fullTitle.
            if (titleLocation[1] + titleMain.height < toolbarLocation[1] + toolbar.height) {
                // This runs on every scroll event, so the header is set only when its text
                // actually differs.
                if (!TextUtils.equals(toolbar.title, fullTitle)) {
                    setHeaderText(fullTitle, null)
                }
            } else if (!TextUtils.isEmpty(toolbar.title)) {
                // The title is cleared only when text is present, which avoids redundant updates
                // while the title is visible.
                toolbar.title = null
            }
        }
    }

    /**
     * Clears both the error line and any text or icon left on the given button from a previous
     * bind.
     */
    private fun resetErrorState(button: MaterialButton?) {
        errorText.text = ""
        errorText.visibility = View.GONE
        if (button != null) {
            button.text = ""
            button.setIconResource(0)
        }
    }

    /**
     * Saves under TAG + content id in the app tracker. onViewCreated reads it back, and onDestroy removes
     * it. Nothing is saved without content.
     */
    private fun saveState() {
        val c = content
        if (c != null) {
            val bundle = Bundle()
            bundle.putSerializable("extra_vod_content", c)
            bundle.putSerializable("details_data_state", detailsDataState)
            bundle.putString("selected_season_key", selectedSeasonKey)
            bundle.putSerializable("content_categories", contentCategories)
            bundle.putBoolean("scrolled_episodes", scrolledEpisodes)
            bundle.putLong("last_updated", lastUpdated)

            // Row scroll states are collected only when recommended rows exist. Otherwise the
            // previous map is neither rebuilt nor saved.
            if (recommendedRecyclers != null && !recommendedRecyclers!!.isEmpty()) {
                recommendedRecyclersState = HashMap()

                for (r in recommendedRecyclers!!) {
                    if (r.layoutManager != null) {
                        val stateId = r.layoutManager!!.onSaveInstanceState()
                        if (stateId != null) {
                            // The recycler's tag is cast to String, which is the same key
                            // onEpisodesLoaded uses to restore the state.
                            recommendedRecyclersState?.set(r.tag as String, stateId)
                        }
                    }
                }

                bundle.putSerializable("recommended_recyclers_state", recommendedRecyclersState)
            }

            // Any entry already stored under this key is overwritten, so only the latest state
            // survives.
            App.getTracker().put(TAG + c.id, bundle)
        }
    }

    private fun scheduleAvailabilityUpdate() {
        val c = content
        if (c != null) {
            // Content that is not available yet gets a one-shot refresh one second after its start
            // time. For example, availableFrom = now + 60,000 posts after 61,000 ms, and the
            // callback reloads the content through onResult.
            if (c.isAvailableInFuture) {
                if (handler == null) {
                    // The handler is created lazily on the main looper. If a handler already
                    // exists, it is reused and another callback is added to it.
                    handler = Handler(Looper.getMainLooper())
                }
                handler?.postDelayed({ this@VodDetailsFragment.onResult(0, null) },
                        c.availableFrom - System.currentTimeMillis() + 1000)
            } else {
                // Once the content is available, any pending callbacks are dropped and the handler
                // is released.
                handler?.removeCallbacksAndMessages(null)
                handler = null
            }
        }
    }

    private fun fixButtonWeights() {
        // Each child that is a Button is given fresh layout params matching the current
        // orientation. Spacers and other views are left alone.
        val childCount = actionLayout.childCount
        for (idx in 0..<childCount) {
            val btn1 = actionLayout.getChildAt(idx)
            if (btn1 is Button) {
                val btn = btn1
                val params: LinearLayout.LayoutParams
                // In a horizontal row, zero width plus weight 1 makes the buttons split the width
                // equally. In a vertical stack, each button fills the width.
                if (actionLayout.orientation == LinearLayout.HORIZONTAL) {
                    params = LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.weight = 1f
                } else {
                    params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.weight = 0f
                }
                btn.layoutParams = params
            }
        }
    }

    private fun updateSharingButton(isFavorite: Boolean) {
        // The same Boolean goes into the tag, and onSharingToggle reads it back as the state
        // currently shown.
        buttonSharing.setText(if (isFavorite) R.string.button_content_unmark_shared else R.string.button_mark_shared)
        buttonSharing.setIconResource(if (isFavorite) R.drawable.ic_shared else R.drawable.ic_share_profiles)
        buttonSharing.tag = isFavorite
    }

    private fun bindPricingButtons(content: VodContent, pricingOptions: ArrayList<VodPricingOption>?) {
        // Rebuilds the action row from scratch on each bind. The primary button is always added
        // first, even if it later ends up hidden.
        actionLayout.removeAllViews()

        val button = themedInflater.inflate(R.layout.button_vod_primary,
                actionLayout, false) as MaterialButton
        button.setOnClickListener(clickListener)
        actionLayout.addView(button)

        // A signed-out user sees a sign-in button. Its own listener replaces the shared
        // clickListener, so the purchase logic never runs for it.
        if (!Session.isLoggedIn()) {
            button.setText(R.string.button_sign_in)
            button.setIconResource(R.drawable.ic_sign_in)
            button.setOnClickListener { this@VodDetailsFragment.onPurchaseConfirm(content, it) }
        } else {
            if (pricingOptions != null && !pricingOptions.isEmpty()) {
                // Iterates over a copy so that options can be removed from pricingOptions during
                // the loop. bindContent passes in its own copy, so the content's list is left
                // unchanged.
                for (item in ArrayList<VodPricingOption>(pricingOptions)) {
                    if (!PricingRules.isApplicable(content, item)) {
                        pricingOptions.remove(item)
                    }
                }

                // The first remaining option goes on the primary button. For example, [A, B, C]
                // with A not applicable leaves [B, C]: B is primary and C gets the secondary
                // button.
                if (!pricingOptions.isEmpty()) {
                    val option = pricingOptions[0]

                    resetErrorState(button)
                    button.tag = option
                    button.text = option.getPricingText(requireContext(), button,
                            content.isAvailableInFuture)

                    if (pricingOptions.size > 1) {
                        val option2 = pricingOptions[1]

                        val secondButton = themedInflater.inflate(
                                R.layout.button_vod_secondary, actionLayout, false) as MaterialButton
                        secondButton.setOnClickListener(clickListener)

                        // With exactly two options, the secondary button shows the second one
                        // directly. With more, its tag holds the whole filtered list, including
                        // the first option, while its label is built from the options after the
                        // first.
                        if (pricingOptions.size == 2) {
                            resetErrorState(secondButton)
                            secondButton.text = option2.getPricingText(requireContext(), null, content.isAvailableInFuture)
                            secondButton.tag = option2
                        } else {
                            secondButton.tag = pricingOptions
                            PurchaseHelper.bindPricingButton(requireContext(), pricingOptions.subList(1, pricingOptions.size), secondButton)
                        }

                        // The spacer is added before the second button so it sits between the two.
                        // addSpacer adds nothing in a vertical layout.
                        addSpacer()
                        actionLayout.addView(secondButton)
                        fixButtonWeights()
                    }
                }
            } else {
                // With no options left after filtering, the primary button is hidden and the error
                // line explains why.
                showNotPurchasable(button)
            }

            // Any start time above zero switches to the purchased or scheduled display. That path
            // overrides the button visibility and error text set above.
            if (content.availableFrom > 0) {
                showPurchasedState(button)
            }
        }

        // Also covers the single-button case, which never reaches the call inside the two-option
        // branch.
        fixButtonWeights()
    }

    private fun onPurchaseConfirm(content: VodContent, v: View) {
        val args = Bundle()
        // The action code and the content are passed to the account dialog through its arguments.
        // The view parameter is not used.
        args.putInt("action", 202)
        args.putSerializable("extra_vod_content", content)

        AccountNeededDialog.show(childFragmentManager, args)
    }

    private fun applyStatusDrawable(view: TextView, drawableResourceId: Int) {
        // Phones get the icon above centered text. Tablets and large screens get it at the start
        // edge, which is on the right in RTL layouts.
        if (!DeviceUtil.isTablet(requireContext()) && !DeviceUtil.isLargeScreen(
                        requireContext())) {
            view.gravity = Gravity.CENTER_HORIZONTAL
            view.setCompoundDrawablesWithIntrinsicBounds(0, drawableResourceId, 0,
                    0)
        } else {
            view.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            if (ViewUtils.isRtl()) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        drawableResourceId, 0)
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(drawableResourceId,
                        0, 0, 0)
            }
        }

        ViewUtils.applyTextStyle(view, R.color.details_action_text)
    }

    private fun showCampaign(pricingOptions: List<VodPricingOption>) {
        // Every option is checked, and each match overwrites the banner, so the last option with a
        // non-empty campaign message is the one shown.
        for (option in pricingOptions) {
            val campaign = option.campaign
            if (campaign != null && campaign.message != null && campaign.message.isNotEmpty()) {
                campaignBanner.visibility = View.VISIBLE
                campaignDivider.visibility = View.GONE
                val price = campaign.getPrice(requireContext(), option.currency)
                campaignPrice.text = price
                // Tilts the price label by 345 degrees, which is 15 degrees counter-clockwise.
                campaignPrice.rotation = 345f
                campaignDescription.text = campaign.message
            }
        }
    }

    private fun showNotPurchasable(button: MaterialButton) {
        button.visibility = View.GONE

        // The message depends on whether renting is available at all. When it is, the message
        // depends on whether the content is playable. Otherwise, a disabled purchase feature is
        // named before the generic not-on-demand text.
        if (content != null && content!!.isRentingAvailable) {
            errorText.setText(if (content != null && content!!.isPlayable)
                R.string.content_not_playable else R.string.error_no_offers)
        } else if (Feature.VOD_PURCHASE.isDisabled) {
            errorText.setText(R.string.content_not_playable)
        } else {
            errorText.setText(R.string.content_not_on_demand)
        }

        errorText.visibility = View.VISIBLE
        // Resume controls are hidden too, so nothing on the screen offers playback.
        layoutProgress.visibility = View.GONE
        buttonResume.visibility = View.GONE
    }

    private fun showPurchasedState(button: MaterialButton) {
        val c = content
        if (c != null) {
            val availableFrom = c.availableFrom
            // Requires a purchased pricing option whenever this path runs; the !! throws if it is
            // null.
            val purchasedOption = c.purchasedPricingOption!!

            if (c.isAvailableInFuture) {
                errorText.visibility = View.VISIBLE

                if (c.isPurchased) {
                    button.visibility = View.GONE
                    // A purchase without a package id gets a lease message ("lease of X from Y")
                    // unless it is a bypass purchase with availableUntil of 0. For example, a
                    // window from availableFrom to availableFrom + 172,800,000 ms fills
                    // ${leaseTime} with the formatted duration of 172,800,000 ms.
                    if (TextUtils.isEmpty(purchasedOption.packageId) && (!purchasedOption.isBypassPurchase || purchasedOption.availableUntil != 0L)) {
                        val leaseTimeText = getString(R.string.purchased_lease_from)
                        val leaseDur = Formats.formatDuration(
                                c.availableUntil - c.availableFrom)
                        errorText.text = leaseTimeText
                                .replace("\${leaseTime}", leaseDur)
                                .replace("\${from}", Formats.formatDayAndTime(requireContext(), c.availableFrom).toString())
                    } else {
                        // All other purchases say only when the content becomes available.
                        val availableText = getString(R.string.purchased_available_from)
                        errorText.text = availableText
                                .replace("\${from}", Formats.formatDayAndTime(requireContext(), c.availableFrom).toString())
                    }
                } else if (Feature.VOD_PURCHASE.isEnabled) {
                    // Not yet purchased and not yet available: the buy button stays visible only
                    // if renting is possible, next to an "available from" date.
                    button.visibility = if (c.isRentingAvailable) View.VISIBLE else View.GONE

                    val notAvailableText = getString(R.string.content_not_available)
                    val dateText = getString(R.string.available_from_date)
                    errorText.text = String.format("%s %s", notAvailableText,
                            dateText.replace("\${date}", Formats.formatDayAndTime(requireContext(), availableFrom).toString()))
                } else {
                    button.visibility = View.GONE
                    errorText.setText(R.string.content_not_playable)
                }
            } else if (Feature.VOD_PURCHASE.isDisabled) {
                button.visibility = View.GONE
                errorText.setText(R.string.content_not_playable)
            } else if (!c.isRentingAvailable) {
                button.visibility = View.GONE
                errorText.setText(R.string.content_not_on_demand)
            } else {
                // Available now and rentable: no error line is shown.
                errorText.text = null
                errorText.visibility = View.GONE
            }

            layoutProgress.visibility = View.GONE
            buttonResume.visibility = View.GONE
        }
    }

    private fun sizeImage(height: Int) {
        var imageHeight = getResources().getDimension(R.dimen.details_image_height)
        // Height divided by width of the design size. The ratio keeps the image's aspect when the
        // height is capped.
        val ratio = imageHeight / getResources().getDimension(R.dimen.details_image_width)
        val blurredHeight = getResources().getDimension(R.dimen.details_background_height)

        if (getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, the image height is capped at the maximum height that DeviceUtil
            // derives from 45% of the given screen height.
            val maxHeight = DeviceUtil.getMaxHeightForPercent(requireContext(),
                    height * 0.45f)

            if (imageHeight > maxHeight) {
                imageHeight = maxHeight
            }
        }

        imageContainer.layoutParams.height = imageHeight.toInt()
        // Width follows the capped height. For example, with a 300×200 design and a cap at 240,
        // the ratio is 1.5 and the width becomes 160.
        imageContainer.layoutParams.width = (imageHeight / ratio).toInt()
        imageBlurredBackground.layoutParams.height = blurredHeight.toInt()
    }

    private fun updateResumeButton() {
        val c = content
        if (c != null) {
            val position = PlaybackPositions.getSavedPosition(c)
            // Whether a resume offer exists depends on PurchaseHelper and the saved position for
            // this content.
            val resumeVisible = PurchaseHelper.isResumeAvailable(c, position)
            if (resumeVisible) {
                // Resume is possible but the content is not playable, so the controls stay hidden.
                // The fragment is still set as the click listener.
                if (!c.isPlayable) {
                    buttonResume.setOnClickListener(this)
                    buttonResume.visibility = View.GONE
                    layoutProgress.visibility = View.GONE
                } else {
                    buttonResume.visibility = View.VISIBLE
                    // The label looks like "Resume (elapsed clock)". The progress bar uses the
                    // content duration as its maximum, so for duration 3,600,000 and position
                    // 1,200,000 it is one third full and the remaining time reads 2,400,000 ms
                    // formatted.
                    val formatString = String.format("%s (%s)",
                            getString(R.string.button_resume),
                            Formats.formatElapsedClock(position, requireContext()))
                    buttonResume.text = formatString
                    buttonResume.setOnClickListener { view -> this@VodDetailsFragment.resumeContent(c, position, view) }
                    layoutProgress.visibility = View.VISIBLE
                    progressBar.max = c.duration.toInt()
                    progressBar.progress = position.toInt()
                    val timeLeftString = getString(R.string.time_remaining)
                    textRemaining.text = timeLeftString
                            .replace("\${time}", Formats.formatDuration(c.duration - position))
                }
            } else {
                // The listener is removed along with hiding the button, so a stale closure cannot
                // resume an old position.
                buttonResume.setOnClickListener(null)
                buttonResume.visibility = View.GONE
                layoutProgress.visibility = View.GONE
            }
        }
    }

    private fun resumeContent(content: VodContent, position: Long, view: View) {
        // Tracks the play with the current promotion before opening the player in fullscreen at
        // the saved position.
        App.trackPromotion(TrackingEventType.PROMOTION_PLAY, promotion)
        PlayerManager.openContentWithView(requireActivity(), content, position, false,
                PlayerManager.OpenMode.FULLSCREEN, view)
        ToastHelper.getInstance().showText(R.string.description_resume_playing, Toast.LENGTH_SHORT)
    }

    private fun updateWatchedButton() {
        // Signed-out users see neither the watched button nor its divider.
        if (Session.isLoggedIn()) {
            btnMarkWatched.visibility = View.VISIBLE
            if (Feature.MY_CONTENT.isEnabled) {
                dividerBtnWatchLater.visibility = View.VISIBLE
                val text: Int
                val drawableResource: Int

                // With My Content enabled, the label follows a priority: watched first, then on
                // the favorite list, then "add to my list". For example, content that is both
                // watched and favorite shows the unwatch label.
                if (content != null && content!!.isWatched) {
                    text = R.string.button_mark_unwatch
                    drawableResource = R.drawable.ic_watched
                } else if (content != null && content!!.isFavorite) {
                    text = R.string.description_my_list
                    drawableResource = R.drawable.ic_my_list_added
                } else {
                    text = R.string.button_add_to_my_list
                    drawableResource = R.drawable.ic_my_list_add
                }

                btnMarkWatched.setText(text)
                applyStatusDrawable(btnMarkWatched, drawableResource)
            } else {
                // Without My Content, the button only toggles watched. Its divider is left as it
                // was.
                val text: Int
                val drawableResource: Int

                if (content != null && content!!.isWatched) {
                    text = R.string.button_mark_unwatch
                    drawableResource = R.drawable.ic_watched
                } else {
                    text = R.string.button_mark_watched
                    drawableResource = R.drawable.ic_mark_watched
                }

                btnMarkWatched.setText(text)
                applyStatusDrawable(btnMarkWatched, drawableResource)
            }
        } else {
            btnMarkWatched.visibility = View.GONE
            dividerBtnWatchLater.visibility = View.GONE
        }
    }

    private fun updateRateButton(content: VodContent) {
        if (Session.isLoggedIn()) {
            btnRate.visibility = View.VISIBLE
            dividerBtnRate.visibility = View.VISIBLE
        } else {
            btnRate.visibility = View.GONE
            dividerBtnRate.visibility = View.GONE
        }

        // A rating of 0 counts as not rated and gets the plain rate icon. Any other value shows
        // the rated icon.
        applyStatusDrawable(btnRate,
                if (content.rating == 0) R.drawable.ic_rate else R.drawable.ic_rated)
    }

    private fun updateShareButton() {
        applyStatusDrawable(btnShare, R.drawable.ic_share)
    }

    private fun applyPadding() {
        // The first pair value is compared with a dp conversion of maxWidth, and the second value
        // sizes the image.
        val sizes = DeviceUtil.getScreenSize(requireContext(), true)
        sizeImage(sizes.second.toInt())

        val availableWidth = sizes.first
        var paddingSmall = getResources().getDimensionPixelSize(R.dimen.details_side_padding)
        // The widest content area: the maximum details width minus both side paddings.
        val maxWidth = getResources().getDimension(R.dimen.details_max_width).toInt() - paddingSmall * 2

        // On wide screens, the side padding grows so the content stays centered at maxWidth. For
        // example, a 1600 px screen with maxWidth 1000 computes 300, and the padding becomes the
        // larger of 300 and the default.
        if (availableWidth > DeviceUtil.pxToDp(requireContext(), maxWidth.toFloat()).toInt()) {
            val w = DeviceUtil.getScreenSize(requireContext(), false).first
            val computed = ((w - maxWidth) / 2).toInt()
            paddingSmall = max(paddingSmall, computed)
        }

        infoLayout.setPadding(paddingSmall, infoLayout.paddingTop, paddingSmall,
                infoLayout.paddingBottom)
        recyclerEpisodes.setPadding(paddingSmall, recyclerEpisodes.paddingTop,
                paddingSmall, recyclerEpisodes.paddingBottom)
        tvContentTitle.setPadding(paddingSmall, tvContentTitle.paddingTop,
                paddingSmall, tvContentTitle.paddingBottom)
        chipsSeasons.setPadding(paddingSmall, chipsSeasons.paddingTop, paddingSmall,
                chipsSeasons.paddingBottom)
        detailsLayout.setPadding(paddingSmall, detailsLayout.paddingTop,
                paddingSmall, detailsLayout.paddingBottom)

        // Applies the same inset to every recommended row. Category titles get margins, and other
        // children, such as the row's list, get padding.
        for (j in 0..<layoutRecommended.childCount) {
            val child = layoutRecommended.getChildAt(j)
            if (child is ViewGroup) {
                for (i in 0..<child.childCount) {
                    val subChild = child.getChildAt(i)

                    if (subChild.id == R.id.category_title) {
                        val params = subChild.layoutParams as ViewGroup.MarginLayoutParams
                        params.leftMargin = paddingSmall
                        params.rightMargin = paddingSmall
                        subChild.layoutParams = params
                    } else {
                        subChild.setPadding(paddingSmall, subChild.paddingTop,
                                paddingSmall, subChild.paddingBottom)
                    }
                }
            }
        }

        // Only the divider's margins are changed here. Its params object is not reassigned.
        val params = seasonsDivider.layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = paddingSmall
        params.rightMargin = paddingSmall
    }

    private fun addSpacer() {
        if (actionLayout.orientation == LinearLayout.HORIZONTAL) {
            // The spacer is square, and only its width matters inside a horizontal row.
            val spacerSize = getResources().getDimension(R.dimen.action_button_spacing).toInt()

            val spacer = Space(requireContext())
            spacer.layoutParams = LinearLayout.LayoutParams(spacerSize, spacerSize)
            actionLayout.addView(spacer)
        }
    }

    /**
     * Rebuilds state from a saved Bundle or, when there is none, from the fragment arguments. On
     * API 33 and later the typed getSerializable overloads are used, and older versions cast the
     * result. The unchecked casts assume the types that saveState wrote.
     */
    @Suppress("UNCHECKED_CAST")
    private fun restoreState(state: Bundle?) {
        // A new table builder and a new snap-helper list are created every time the view is
        // created, because both hold views from the current binding.
        detailsBuilder = ShowDetailTableBuilder(tableLayoutDetails1, themedInflater)

        snapHelpers = ArrayList()

        // With a saved bundle, content is bound at once and no reload is asked. Fresh arguments
        // mark a reload for onStart.
        if (state != null) {
            content = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) state.getSerializable("extra_vod_content", VodContent::class.java) else state.getSerializable("extra_vod_content") as? VodContent
            detailsDataState = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) state.getSerializable("details_data_state", HashMap::class.java) else state.getSerializable("details_data_state") as? HashMap<*, *>) as HashMap<ContentShowDetailTextView.DetailType, Boolean>?
            selectedSeasonKey = state.getString("selected_season_key", null)
            contentCategories = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) state.getSerializable("content_categories", ArrayList::class.java) else state.getSerializable("content_categories") as? ArrayList<*>) as ArrayList<ApiContentCategory>?
            recommendedRecyclersState = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) state.getSerializable("recommended_recyclers_state", HashMap::class.java) else state.getSerializable("recommended_recyclers_state") as? HashMap<*, *>) as HashMap<String, Parcelable>?
            scrolledEpisodes = state.getBoolean("scrolled_episodes")
            lastUpdated = state.getLong("last_updated")

            // Binds right away, before setContent. Views must already exist, and they do because
            // this is called from onViewCreated.
            bindContent(content)
            needsReload = false
        } else {
            val args = getArguments()
            content = if (args != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) args.getSerializable("extra_vod_content", VodContent::class.java) else args.getSerializable("extra_vod_content") as? VodContent
            } else {
                null
            }
            // A fresh start has no expanded detail categories.
            detailsDataState = HashMap<ContentShowDetailTextView.DetailType, Boolean>()
            needsReload = true
        }

        setContent(content)
    }

    private fun bindContent(c: VodContent?) {
        if (c != null) {
            // An end time that has already passed is reset to 0. Later checks then treat the
            // content as having no active rental: the rented row and the sharing row both stay
            // hidden.
            if (c.availableUntil < System.currentTimeMillis()) {
                c.availableUntil = 0
            } else if (!refreshHandler.hasMessages(0)) {
                refreshHandler.postDelayed(refreshRunnable,
                        abs(System.currentTimeMillis() - c.availableUntil))
                refreshHandler.sendEmptyMessage(0)
            }

            val averageColor = c.imageAverageColor
            // An average color of -1 means none is set, and the background keeps its current
            // color.
            if (averageColor != -1) {
                imageBackground.setBackgroundColor(averageColor)
            }

            GlideApp.with(requireContext()).asDrawable().load(c.imageUrl).transition(
                    Transitions.defaultTransition()).into(
                    image)

            // The same image is loaded twice: once sharp into the card and once blurred at radius
            // 100 into the backdrop.
            GlideApp.with(requireContext())
                    .asDrawable()
                    .load(c.imageUrl)
                    .transform(BlurTransformation(100))
                    .transition(Transitions.defaultTransition()).into(
                            imageBlurredBackground)

            requireBinding().cardInfo.background = ViewUtils.getCardBackground(requireContext())

            var title = c.showTitle
            var subTitle: String? = null

            val show = c.show
            // A show with an episode splits the title into a small "Show:" line and the episode
            // title as the main line. Otherwise the whole title is the main line.
            if (show != null) {
                title = show.title
                if (show.episode != null) {
                    subTitle = show.episode.title
                }
            }

            if (subTitle != null) {
                titleSmall.visibility = View.VISIBLE
                titleSmall.text = String.format("%s:", title)
                titleMain.text = subTitle
            } else {
                titleSmall.visibility = View.GONE
                titleMain.text = title
            }

            fullTitle = String.format("%s%s", title, if (subTitle == null) "" else ": $subTitle")

            // The subtitle is hidden when it would repeat the main title.
            if (titleMain.text != c.subTitle) {
                subtitle.text = c.subTitle
                subtitle.visibility = View.VISIBLE
            } else {
                subtitle.visibility = View.GONE
            }

            val description = c.showDescription
            val hideDescription = description == null || description.isEmpty()

            descriptionLayout.visibility = if (hideDescription) View.GONE else View.VISIBLE

            textMetadata.setTextColor(descriptionTextView.currentTextColor)
            val metadata = StringBuilder()
            var foundText = false

            // The metadata line joins up to five parts with " • ": resolution icon, year, time,
            // genres and rating. foundText makes a separator go only between parts. For example,
            // with no icon, year 2020 and genres present, the line starts with "2020 • " followed
            // by the duration.
            if (c.bestStreamResolutionIcon != 0) {
                ViewUtils.setResolutionIcon(textMetadata, c.bestStreamResolutionIcon)
                foundText = true
            }

            val year = c.getYear(requireContext())
            if (year != null && !year.isEmpty()) {
                if (foundText) {
                    metadata.append(" \u2022 ")
                }
                metadata.append(year)
                foundText = true
            }

            val time: CharSequence?
            if (c.isLive) {
                time = Formats.formatDayAndTime(requireContext(), c.availableFrom)
            } else {
                time = Formats.formatDurationWithSeconds(c.duration)
            }

            // Requires the formatter to return non-null; the !! throws otherwise.
            if (time!!.isNotEmpty()) {
                if (foundText) {
                    metadata.append(" \u2022 ")
                }
                metadata.append(CalendarSettings.formatDigits(time.toString()))
                foundText = true
            }

            val genresString = c.getGenresString(2)
            if (genresString.isNotEmpty()) {
                if (foundText) {
                    metadata.append(" \u2022 ")
                }
                metadata.append(genresString)
                foundText = true
            }

            val ratings = ApiShowMapper.getAllRatings(c.show)
            if (ratings != null && !ratings.isEmpty()) {
                val rating = ratings[0]

                // Only the first rating is shown. Its "@@ " prefix precedes the text that
                // replaceWithIcon processes with the rating drawable and tint below.
                val ratingString = String.format("@@ %s",
                        ApiRating.getRatingShort(requireContext(), rating))

                if (foundText) {
                    metadata.append(" \u2022 ")
                }

                metadata.append(ratingString)
            }

            val text = ViewUtils.replaceWithIcon(requireContext(), null,
                    metadata.toString(), R.drawable.ic_rating,
                    ViewUtils.resolveColor(R.attr.metadata_icon_tint, requireContext()))
            textMetadata.text = text

            // Text is reset only when the description changed. This keeps the expanded or
            // collapsed state across rebinds, and otherwise the view is just refreshed.
            if (!TextUtils.equals(description, descriptionTextView.expandedText)) {
                descriptionTextView.setTextWithLines(description, 4)
            } else {
                descriptionTextView.refresh()
            }

            val providerName = c.providerAbbreviatedName
            val providerLogo = c.providerGraphics
            if (providerLogo == null || providerLogo.isEmpty()) {
                imageProvider.visibility = View.GONE
            } else {
                // The provider name is set as the content description only when it is non-empty.
                // An empty name leaves any previous description in place.
                if (providerName != null && providerName.isNotEmpty()) {
                    imageProvider.contentDescription = providerName
                }
                imageProvider.visibility = View.VISIBLE
                GlideApp.with(requireContext()).asDrawable().load(providerLogo).into(imageProvider)
            }

            // Clears old rows before the builder adds new ones.
            tableLayoutDetails1.removeAllViews()

            if (detailsBuilder != null) {
                // Requires detailsDataState to be non-null, as set by restoreState or by the saved
                // Bundle.
                this.detailsBuilder?.bind(requireContext(), this, this, this, c, null, detailsDataState!!)
                val params = imageProvider.layoutParams as RelativeLayout.LayoutParams
                // When the provider logo sits below the table, its top margin depends on whether
                // the table got any rows. That is only known just before drawing, so
                // PreDrawListener sets it then.
                if (params.rules[RelativeLayout.BELOW] == R.id.table_layout_details) {
                    val observer = tableLayoutDetails1.viewTreeObserver
                    observer.addOnPreDrawListener(PreDrawListener(observer, this@VodDetailsFragment))
                }
            }

            updateResumeButton()

            // Sharing is offered only when purchases and profiles are enabled, there is more than
            // one profile, the content belongs to the current profile, it is already available,
            // and it has a rental end time.
            if (Feature.VOD_PURCHASE.isEnabled && !c.isAvailableInFuture && c.availableUntil != 0L &&
                    c.isFromCurrentProfile && Feature.PROFILES.isEnabled && ProfileState.getProfileCount() > 1) {
                sharingLayout.visibility = View.VISIBLE
                buttonSharing.setOnClickListener { this@VodDetailsFragment.onSharingToggle(c, c, it) }
                updateSharingButton(c.isShared)
            } else {
                sharingLayout.visibility = View.GONE
            }

            val availableUntil = c.availableUntil
            if (c.isPlayable && availableUntil > 0 && !c.isAvailableInFuture) {
                rentedLayout.visibility = View.VISIBLE
                rentedUntilText.text = Formats.formatRelativeDayTime(requireContext(),
                        availableUntil)
            } else {
                rentedLayout.visibility = View.GONE
            }

            // The options container shows whenever either of its two rows is visible.
            vodOptionsLayout.visibility = if ((sharingLayout.visibility == View.VISIBLE) || rentedLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE

            val options = c.pricingOptions
            // A copy is passed because bindPricingButtons removes options that are not applicable.
            bindPricingButtons(c,
                    options?.let { ArrayList<VodPricingOption>(it) })

            if (options != null) {
                showCampaign(options)
            }

            // All three action buttons route to onClick, which tells them apart by view id.
            btnMarkWatched.setOnClickListener(this)
            btnShare.setOnClickListener(this)
            btnRate.setOnClickListener(this)

            updateWatchedButton()
            updateRateButton(c)
            updateShareButton()

            btnRate.setText(if (c.rating == 0) R.string.button_select_rate else R.string.button_change_rate)
            // The seasons section is hidden first and shown again only when the content has an
            // episode list.
            layoutSeasons.visibility = View.GONE
            seasonsDivider.visibility = View.GONE

            val episodes = c.showEpisodes

            if (episodes != null) {
                layoutSeasons.visibility = View.VISIBLE
                seasonsDivider.visibility = View.VISIBLE
                episodesBySeason = LinkedHashMap<String, ArrayList<EpisodeBasic>>()

                for (episode in episodes) {
                    val seasonKey = episode.seasonNumberOrTitle

                    // Each episode is stamped with the resolved show title before grouping.
                    episode.showTitle = title

                    if (episodesBySeason!!.containsKey(seasonKey)) {
                        episodesBySeason!![seasonKey]?.add(episode)
                    } else {
                        val season = ArrayList<EpisodeBasic>()
                        season.add(episode)
                        episodesBySeason!![seasonKey] = season
                    }
                }

                // A single season hides the chip strip and shows a heading instead. An
                // empty-season key gets the generic episodes label, and any other key uses the
                // first episode's season title, or the season template filled with the key.
                if (episodesBySeason!!.keys.size == 1) {
                    chipsSeasons.visibility = View.GONE
                    val key = episodesBySeason!!.keys.toTypedArray()[0]

                    if (ApiSeason.SEASON_EMPTY.toString() == key) {
                        tvContentTitle.setText(R.string.button_like_episodes)
                    } else {
                        var seasonTitle: String? = null
                        val seasonEpisodes = episodesBySeason!![key]

                        if (seasonEpisodes != null && !seasonEpisodes.isEmpty()) {
                            seasonTitle = seasonEpisodes[0].seasonTitle
                        }

                        if (TextUtils.isEmpty(seasonTitle)) {
                            val season = getString(R.string.season_title)
                            seasonTitle = season.replace("\${season}", key)
                        }

                        tvContentTitle.text = seasonTitle
                    }
                } else if (episodesBySeason!!.keys.size > 1) {
                    chipsSeasons.visibility = View.VISIBLE
                    tvContentTitle.setText(R.string.seasons)
                }

                chipsSeasons.removeAllViews()

                var idx = 0
                var scrollToIdx = 0

                // Chips follow the map's insertion order. Each chip's index is kept so the strip
                // can scroll to the checked chip.
                for (seasonKey in episodesBySeason!!.keys) {
                    val seasonChip = SeasonInfo(seasonKey)
                    val chipView = themedInflater.inflate(R.layout.chip_season, chipsSeasons, false) as Chip
                    chipView.text = seasonKey
                    chipView.setOnClickListener(seasonChipListener)
                    chipView.tag = seasonChip
                    chipsSeasons.addView(chipView)

                    val season = c.show.season
                    // A chip is checked when nothing is selected yet and its key matches the
                    // show's current season, or the empty-season key if there is none, or when it
                    // matches the stored selection.
                    if ((selectedSeasonKey == null && seasonKey
                                    == (season?.numberOrTitle ?: ApiSeason.SEASON_EMPTY.toString()))
                            || seasonKey == selectedSeasonKey) {
                        chipView.isChecked = true
                        selectedSeasonKey = seasonKey

                        // Once the user has scrolled the season strip, later binds no longer move
                        // it to the checked chip.
                        if (!seasonsScrolled) {
                            scrollToIdx = idx
                        }
                    }

                    idx++
                }

                // With a single chip there is nothing to scroll, so the scroll is posted only for
                // two or more. It runs after layout, when chip positions are known.
                if (chipsSeasons.childCount > 1) {
                    val finalScrollToIdx = scrollToIdx
                    scrollSeasons.post(Runnable { this.scrollChipIntoView(finalScrollToIdx) })
                }

                // The strip's scroll listener is attached only after 500 ms. The programmatic
                // scroll posted just above runs before that, so it does not set seasonsScrolled.
                Handler(Looper.getMainLooper()).postDelayed(
                        Runnable { this.enableSeasonScrollListener() }, 500)

                // If no key matched, the first season in insertion order is selected.
                if (selectedSeasonKey == null) {
                    val key = episodesBySeason!!.entries.iterator().next().key
                    selectedSeasonKey = key
                }

                val episodeList = episodesBySeason!![selectedSeasonKey!!]
                // Requires the adapter from setupViews. The selected key always exists in the map
                // at this point, so the !! below cannot fail.
                adapter!!.setItems(episodeList)

                // Until the user has scrolled the episodes, the list jumps to the episode being
                // shown. Only the first match is used.
                if (!scrolledEpisodes) {
                    for (i in episodeList!!.indices) {
                        val episode = episodeList[i]

                        if (episode.contentId == c.id) {
                            recyclerEpisodes.smoothScrollToPosition(i)

                            break
                        }
                    }
                }

                // After 200 ms, the list snaps to an item and starts watching for user scrolls.
                Handler(Looper.getMainLooper()).postDelayed(
                        Runnable { this.scrollEpisodesIntoView() }, 200)
            }

            // Rebuilds the recommended rows from the cached categories, which may be null, after
            // each bind.
            onEpisodesLoaded(contentCategories)
        }
    }

    private fun onSharingToggle(c: VodContent, content: VodContent, view: View) {
        // The tag holds the state currently shown. The button flips at once, before the server
        // call.
        val isFavorite = view.tag as Boolean
        updateSharingButton(!isFavorite)

        if (presenter != null) {
            // The presenter is called only when the content's isShared agrees with what the button
            // showed. For example, shared content with tag true calls setFavorite(id, false).
            // onFavoriteSet later updates isShared.
            if (c.isShared && isFavorite) {
                presenter!!.setFavorite(content.id, false)
            } else if (!c.isShared && !isFavorite) {
                presenter!!.setFavorite(content.id, true)
            }
        }
    }

    private fun scrollChipIntoView(idx: Int) {
        // Scrolls so the chip's left edge lines up just after the group's left padding.
        val chipLeft = chipsSeasons.getChildAt(idx).left
        scrollSeasons.scrollTo(chipLeft - chipsSeasons.paddingLeft, 0)
    }

    // Adjusts the provider logo once the details table is about to be drawn
    private class PreDrawListener(
            private val observer: ViewTreeObserver,
            private val fragment: VodDetailsFragment) : ViewTreeObserver.OnPreDrawListener {

        /**
         * Removes itself on first use, so the margin is adjusted once per registration. isAlive is
         * checked because a dead observer cannot have listeners removed.
         */
        override fun onPreDraw(): Boolean {
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(this)
            }

            val params = fragment.imageProvider.layoutParams as RelativeLayout.LayoutParams
            // A table with rows gets no extra top margin. An empty table gets the details layout's
            // top padding instead.
            params.topMargin = if (fragment.tableLayoutDetails1.childCount > 0) 0 else fragment.detailsLayout.paddingTop
            fragment.imageProvider.layoutParams = params
            // Returning true lets the current frame draw.
            return true
        }
    }

    private class EpisodeScrollListener(fragment: VodDetailsFragment?) : RecyclerView.OnScrollListener() {
        /**
         * The RecyclerView keeps this listener, and the weak reference lets the fragment be
         * collected even while the listener is attached.
         */
        private val weakRef: WeakReference<VodDetailsFragment?> = WeakReference<VodDetailsFragment?>(fragment)

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            val detailsFragment = weakRef.get()
            if (detailsFragment != null) {
                // When scrolling comes to rest with a valid first visible child, the episode list
                // counts as user-scrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val view = recyclerView.getChildAt(0)
                    val idx = recyclerView.getChildAdapterPosition(view)

                    if (idx != RecyclerView.NO_POSITION) {
                        detailsFragment.scrolledEpisodes = true
                    }
                }
            }
        }
    }

    private fun enableSeasonScrollListener() {
        // Any scroll from this point on marks the season strip as scrolled by the user.
        scrollSeasons.setOnScrollViewListener { _, _, _, _, _ ->
            seasonsScrolled = true
        }
    }

    private fun scrollEpisodesIntoView() {
        // The snap runs before the scroll listener is added, so this snap does not mark the
        // episodes as scrolled.
        snapHelper?.snapToTarget(false, true)
        recyclerEpisodes.addOnScrollListener(EpisodeScrollListener(
                this@VodDetailsFragment)
        )
    }

    /**
     * Caches views from the binding into the lateinit fields. It must run after binding is set and
     * before any other method touches those fields.
     */
    private fun initViews() {
        throbber = binding!!.throbber
        rootLayout = binding!!.rootLayout
        imageBlurredBackground = binding!!.imageBlurredBackground
        infoLayout = binding!!.infoLayout
        scrollView = binding!!.scrollView

        actionLayout = binding!!.actionLayout
        errorText = binding!!.errorText
        rentedLayout = binding!!.rented.root
        rentedUntilText = binding!!.rented.rentedUntilText

        imageBackground = binding!!.imageBackground
        imageContainer = binding!!.imageContainer
        image = binding!!.contentImage

        titleSmall = binding!!.titleSmall
        titleMain = binding!!.title
        subtitle = binding!!.subtitle

        descriptionLayout = binding!!.description.root
        // The description section's own header is always hidden on this screen.
        binding!!.description.descriptionHeader.root.visibility = View.GONE
        descriptionTextView = binding!!.description.expandableTextView

        tableLayoutDetails1 = binding!!.details.tableLayoutDetails1
        detailsLayout = binding!!.detailsLayout
        vodOptionsLayout = binding!!.vodOptionsLayout

        buttonResume = binding!!.buttonResume

        layoutSeasons = binding!!.seasons.root
        seasonsDivider = binding!!.divider.root
        chipsSeasons = binding!!.seasons.chipsSeasons
        scrollSeasons = binding!!.seasons.scrollSeasons
        recyclerEpisodes = binding!!.seasons.recyclerContents
        tvContentTitle = binding!!.seasons.textContentTitle

        imageProvider = binding!!.details.imageProvider

        sharingLayout = binding!!.sharing.root
        buttonSharing = binding!!.sharing.buttonSharing

        campaignBanner = binding!!.campaign.root
        campaignPrice = binding!!.campaign.campaignPrice
        campaignDescription = binding!!.campaign.campaignDescription
        campaignDivider = binding!!.campaignDivider

        btnMarkWatched = binding!!.actions.buttonWatchLater
        dividerBtnWatchLater = binding!!.actions.dividerWatchLater
        dividerBtnRate = binding!!.actions.dividerRate
        btnRate = binding!!.actions.buttonRate
        btnShare = binding!!.actions.buttonShare

        layoutRecommended = binding!!.layoutRecommended
        textMetadata = binding!!.textMetadata

        layoutProgress = binding!!.layoutProgress
        progressBar = binding!!.progressBar
        textRemaining = binding!!.textRemaining
    }

    private fun setupViews() {
        // Each scroll of the main view calls onScrollChanged, which updates the toolbar title.
        scrollView.setOnScrollViewListener(this)

        // The campaign banner starts hidden with its divider visible. showCampaign reverses both
        // when a campaign message exists.
        campaignBanner.visibility = View.GONE
        campaignDivider.visibility = View.VISIBLE

        applyPadding()

        // Episode cards are rendered through one delegate that reports taps to viewActionListener.
        val handler = AdapterManager()
        val binder = EpisodeAdapterBinder(viewActionListener)
        handler.addDelegate(binder)

        recyclerEpisodes.setHasFixedSize(true)
        recyclerEpisodes.layoutManager = LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false)
        val displaySizes = DeviceUtil.getScreenSize(requireContext(), false)
        val maxWidth = (displaySizes.first - recyclerEpisodes.paddingLeft * 2).toInt()
        // Items are sized as narrow columns, and a separate decoration adds the episode spacing
        // between them.
        recyclerEpisodes.addItemDecoration(ItemDecorations.createItemSizeDecoration(requireContext(),
                ColumnLayoutHelper.ColumnType.NARROW,
                0, R.dimen.episode_spacing, 4))
        val episodeSpacing = getResources().getDimensionPixelSize(R.dimen.episode_spacing)
        recyclerEpisodes.addItemDecoration(
                ItemDecorations.createSpacingDecoration(episodeSpacing))
        // Kept so scrollEpisodesIntoView can snap and onStop can detach it.
        snapHelper = ColumnLayoutHelper.attachDefaultPanel(recyclerEpisodes)

        val list = ArrayList<AdapterItem>()
        // Starts empty. bindContent or a season chip supplies the episodes.
        adapter = ContentAdapter(list, handler)
        recyclerEpisodes.adapter = adapter

        // Cards in recommended rows open their own detail screen in the main container.
        recommendedAdapterManager = ContentPresenters.createAdapterManager(ContentPresenters.ScreenType.VOD_RECOMMENDED
        ) { section, item, view -> ContentPresenters.openDetail(this@VodDetailsFragment.requireActivity(), parentFragmentManager,
                    R.id.fragment_container, item, view) }

        descriptionTextView.setOnClickListener { descriptionTextView.toggle() }
    }

    override fun onPurchased(content: VodContent?, option: VodPricingOption?, couponCode: String?) {
        // The purchase goes to the presenter only when content, option and coupon code are all
        // non-null. A null coupon code means no purchase call.
        if (content != null && option != null && couponCode != null) {
            presenter?.purchase(content, option, couponCode, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // This inflater comes from onGetLayoutInflater, so it carries DetailsTheme. It is kept for
        // the buttons and chips inflated later.
        themedInflater = inflater
        binding = VodDetailsBinding.inflate(inflater)

        initViews()
        setupViews()

        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is torn down here, not in onDestroyView, so it outlives view re-creation
        // on the back stack.
        presenter?.onDestroy()
        presenter = null

        val c = content
        if (c != null) {
            // Removes the saved screen state once the fragment is gone for good.
            App.getTracker().remove(TAG + c.id)
        }

        SearchLogHelper.removeAll()
    }

    override fun needsHeightCheck(): Boolean {
        return false
    }

    override fun onOptionSelected(option: Int) {
        val c = content
        if (c != null) {
            // Forwards a dialog choice to the presenter together with the current content.
            presenter?.updateState(c, option)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding. requireBinding throws after this until the next onCreateView.
        binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Makes every inflation in this fragment use DetailsTheme.
        return ViewUtils.getInflater(requireContext(), R.style.DetailsTheme)
    }

    override fun isTransparentToolbar(): Boolean {
        val hideTitle = if (parentFragmentManager.backStackEntryCount
                > 0) {
            parentFragmentManager.popBackStack()
            true
        } else {
            super.isTransparentToolbar()
        }

        return hideTitle
    }

    override fun onRatingLoaded(rating: Int) {
        // Stores the rating, then refreshes the label and icon. Rating 0 shows the "select"
        // wording with the plain icon.
        if (content != null) {
            content?.rating = rating
        }

        btnRate.setText(if (content != null && content!!.rating == 0) R.string.button_select_rate else R.string.button_change_rate)
        applyStatusDrawable(btnRate,
                if (content != null && content!!.rating == 0) R.drawable.ic_rate else R.drawable.ic_rated)
    }

    override fun showMessage(message: String?) {
        ToastHelper.getInstance().showToast(message, Toast.LENGTH_SHORT)
    }

    override fun hasMenuItems(): Boolean {
        if (parentFragmentManager.backStackEntryCount
                > 0) {
            parentFragmentManager.popBackStack("backstack_vod_details",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            parentFragmentManager.popBackStack()
        }

        return true
    }

    override fun openTelraTo(categories: List<VodCategoryPathItem>, idx: Int) {
        // Removes this screen and every entry above it, up to and including the entry that show()
        // adds, before opening the target.
        parentFragmentManager.popBackStack("backstack_vod_details",
                FragmentManager.POP_BACK_STACK_INCLUSIVE)
        TelraToFragment.Companion.open(requireActivity(), categories, idx, promotion)
    }

    override fun onPause() {
        super.onPause()

        // Stops both timers while the screen is paused. onResume reschedules the availability
        // timer, and the next bind reschedules the rental refresh.
        refreshHandler.removeCallbacks(refreshRunnable)
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onDetailsStateChanged(category: ContentShowDetailTextView.DetailType?) {
        if (category != null) {
            // Only true is ever stored, marking the category as changed.
            detailsDataState?.put(category, true)
        }
    }

    override fun onResume() {
        super.onResume()

        // The availability timer is rescheduled on each resume, because onPause dropped it.
        scheduleAvailabilityUpdate()
        setToolbarVisible(true)
        updateToolbarTitle()
        resetToolbar()

        val c = content
        // A rebind happens when pricing data is present or an update was deferred.
        if (c != null && (c.pricingOptions != null || refreshPending)) {
            val vodContents = ProfileState.getVodContents()
            if (vodContents != null) {
                for (profileContent in vodContents) {
                    // Copies the rental end, owner and shared flag from the profile's content list
                    // when an entry has the same id. This picks up changes made elsewhere.
                    if (profileContent.id == c.id) {
                        c.availableUntil = profileContent.availableUntil
                        c.ownerProfileGuid = profileContent.ownerProfileGuid
                        c.isShared = profileContent.isShared
                    }
                }
            }

            refreshPending = false
            bindContent(c)
        }
    }

    override fun onFavoriteSet(toContent: Boolean) {
        // Records the new shared state and confirms it with a toast.
        if (toContent) {
            content?.isShared = true
            ToastHelper.getInstance().showText(R.string.content_share_filled,
                    Toast.LENGTH_SHORT)
        } else {
            content?.isShared = false
            ToastHelper.getInstance().showText(R.string.content_share_empty,
                    Toast.LENGTH_SHORT)
        }
    }

    override fun getContent(): ProfileTag? {
        return content
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)

        App.trackScreen(getString(R.string.screen_vod_details))

        // Reloads after a fresh creation, or when the data is older than 14,400,000 ms. For
        // example, lastUpdated = 0 after a first start always satisfies the age check.
        if (needsReload || lastUpdated < System.currentTimeMillis() - 1440000 * 10) {
            needsReload = false

            val c = content
            if (c != null) {
                presenter?.loadContent(c.id)
            }
        }
    }

    override fun onPricingOptionSelected(option: Any?, pricingType: Int) {
        if (option is VodPricingOption) {
            val c = content
            // Requires content to be set. The action row serves as the anchor view for the
            // purchase flow.
            PurchaseHelper.showPurchase(requireActivity(), childFragmentManager, R.id.purchase_container,
                    c!!, option, null, promotion, this, actionLayout)
        }
    }

    override fun onStop() {
        super.onStop()
        // Saves before the view can be destroyed, so onViewCreated finds the Bundle when the user
        // comes back.
        EventBus.getDefault().unregister(this)

        saveState()

        if (snapHelpers != null) {
            // Snap helpers are detached from their lists, and the list is cleared because
            // onEpisodesLoaded adds new helpers on each rebuild.
            for (h in snapHelpers!!) {
                h.attachToRecyclerView(null)
            }
        }

        snapHelpers?.clear()

        snapHelper?.attachToRecyclerView(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val c = content
        // The content field is still null on a first creation, so a saved Bundle is only found
        // when this instance recreates its view, for example after returning from the back stack.
        restoreState(if (c != null) App.getTracker().get(TAG + c.id) as Bundle? else null)

        val args = getArguments()
        // Only the presence of an OPEN_PLAYER_MODE value matters. The mode itself is not kept.
        openPlayerOnStart = if (args != null) (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            args.getSerializable("OPEN_PLAYER_MODE", PlayerManager.OpenMode::class.java) else args
                .getSerializable("OPEN_PLAYER_MODE") as? PlayerManager.OpenMode) != null else false
    }

    override fun onError(error: ApiException?) {
        // Errors on a hidden screen are dropped, and the throbber is left as it was.
        if (isAdded() && isVisible()) {
            throbber.visibility = View.GONE

            if (error != null) {
                // Remote-key errors for signed-in users get a long toast. Everything else opens
                // the API error dialog.
                if (DisplayUtils.isRemoteKey(error.errorCode) && Session.isLoggedIn()) {
                    ToastHelper.getInstance().showText(R.string.error_content_unavailable,
                            Toast.LENGTH_LONG)
                } else {
                    MessageDialog.showApiException(error, childFragmentManager)
                }
            }
        }
    }

    override fun onEpisodesLoaded(episodes: List<*>?) {
        // Despite the parameter name, the list holds recommended categories. Every row is rebuilt
        // from it on each call.
        @Suppress("UNCHECKED_CAST") val categoryList = episodes as List<ApiContentCategory>?
        this.contentCategories = if (categoryList == null) null else ArrayList<ApiContentCategory>(categoryList)
        layoutRecommended.removeAllViews()
        // The recycler list is emptied with the rows so that stale recyclers are not saved or
        // restored.
        recommendedRecyclers?.clear()

        if (categoryList != null && !categoryList.isEmpty()) {
            for (cat in categoryList) {
                val data = cat.responseData
                // Categories with no items are skipped and add no row.
                if (data != null && !data.isEmpty()) {
                    val items = cat.responseData
                    val adapter = ContentAdapter(items, recommendedAdapterManager!!)
                    // Row width is the screen width minus both detail paddings, so rows line up
                    // with the content above.
                    val group = ContentRows.addContent(requireContext(), adapter, cat.name,
                            (DeviceUtil.getScreenSize(requireContext(), false).first -
                                    detailsLayout.paddingLeft * 2).toInt(),
                            detailsLayout.paddingLeft, true, cat.categoryId.toString())

                    layoutRecommended.addView(group)

                    // ContentRows stores the row's snap helper as the group's tag when there is
                    // one.
                    if (group.tag is GravitySnapHelper) {
                        snapHelpers?.add(group.tag as GravitySnapHelper)
                    }

                    if (recommendedRecyclers == null) {
                        recommendedRecyclers = ArrayList<RecyclerView>()
                    }

                    // Only the first RecyclerView in each group is tracked.
                    for (idx in 0..<group.childCount) {
                        if (group.getChildAt(idx) is RecyclerView) {
                            recommendedRecyclers?.add(group.getChildAt(idx) as RecyclerView)

                            break
                        }
                    }

                    layoutRecommended.visibility = View.VISIBLE
                }
            }

            if (recommendedRecyclers != null) {
                for (recycler in recommendedRecyclers!!) {
                    // Saved scroll positions are applied to recyclers whose String tag finds an
                    // entry. A missing key passes null to the layout manager.
                    if (recommendedRecyclersState != null && !recommendedRecyclersState!!.isEmpty()) {
                        if ((recycler.layoutManager != null) && (recycler.tag is String)) {
                            recycler.layoutManager?.onRestoreInstanceState(
                                    recommendedRecyclersState?.get(recycler.tag as String))
                        }
                    }
                }
            }

            if (snapHelpers != null) {
                for (h in snapHelpers!!) {
                    val layoutManager = h.getRecyclerView()
                    // Snapping is posted so that it runs after the rows are laid out.
                    layoutManager?.post(object : Runnable {
                        override fun run() {
                            h.snapToTarget(false, true)
                        }
                    })
                }
            }
        } else {
            layoutRecommended.visibility = View.GONE
        }

        // Padding is applied again so the new rows get the current side insets.
        applyPadding()
    }

    override fun onPricingLoaded(content: VodContent?, pricingOption: VodPricingOption?, couponCode: String?,
                                 source: PurchaseOrigin?) {
        // Requires both content and option. The confirmation screen opens inside this fragment's
        // purchase container.
        VodDetailFragment.show(childFragmentManager, R.id.purchase_container,
                content!!, pricingOption!!, couponCode, source, promotion)
    }

    override fun setRetryVisible(visible: Boolean) {
        if (isAdded()) {
            // Ignored before the fragment is attached, because the view fields may not be set yet.
            rootLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun onContentReady(vodContent: VodContent) {
        // Feeds the four-hour reload check in onStart.
        lastUpdated = System.currentTimeMillis()
        this.content = vodContent

        bindContent(vodContent)

        if (contentCategories == null) {
            // Recommendations are requested only when none are cached, so a restored screen does
            // not fetch them again.
            presenter?.openContent(vodContent)
        }

        if (openPlayerOnStart) {
            openPlayerOnStart = false

            val args = getArguments()
            // The start position comes from the POSITION argument, or 0 when absent. Playback uses
            // the first pricing option, and nothing starts when the content has none.
            val position = if (args != null) args.getLong(
                            "POSITION", 0L) else 0L
            val options = vodContent.pricingOptions

            if (options != null && !options.isEmpty()) {
                App.trackPromotion(TrackingEventType.PROMOTION_PLAY, promotion)
                PurchaseHelper.startPlayback(requireActivity(), vodContent, options[0], position)
            }
        }

        // Runs last so the timer reflects the newly loaded availableFrom.
        scheduleAvailabilityUpdate()
    }

    /**
     * Called when playback progress changes. The adapter's items are cast to EpisodeBasic, which
     * holds because only episodes are ever set.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCompleted() {
        updateWatchedButton()

        val c = content
        if (c != null) {
            val currentAdapter = adapter
            if (currentAdapter != null) {
                val items = currentAdapter.getItems()
                if (items != null) {
                    // The matching episode card takes the content's progress, and the whole list
                    // is redrawn.
                    for (i in items as List<EpisodeBasic>) {
                        if (i.contentId == c.id) {
                            i.playProgress = c.playProgress
                        }
                    }

                    adapter?.notifyDataSetChanged()
                }
            }

            ProgressReporter.report(VodDetailsFragment::class.java.name)

            // Progress of exactly 1.0 counts as finished, so the saved positions are removed and
            // updateResumeButton hides the resume offer.
            if (c.playProgress == 1.0) {
                PlaybackPositions.removePositions(
                        PlaybackType.VOD, c.id)
            }

            updateResumeButton()
        }
    }

    override fun onScrollChanged(v: ScrollViewEvent?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        updateToolbarTitle()
    }

    override fun openUrl(url: String) {
        // Opens the URL through DeviceUtil with false for its flag.
        DeviceUtil.openUrl(requireContext(), url, false)
    }

    override fun onResult(resultCode: Int, details: Bundle?) {
        val c = content
        if (c != null) {
            // Every result reloads the content, whatever the code. scheduleAvailabilityUpdate uses
            // this path when a title becomes available.
            presenter?.loadContent(c.id)
        }
    }

    override fun onClick(view: View?) {
        val viewId = view?.id

        // Tells the action buttons apart by id. Share requires content to be set.
        if (viewId == R.id.button_share) {
            ShareHelper.shareVod(requireContext(), content!!)
        } else if (viewId == R.id.button_watch_later) {
            val c = content
            if (c != null) {
                // With My Content, a dialog offers the favorite and watched choices. Without it,
                // the watched state is toggled directly, with value 8 for already watched and 4
                // otherwise.
                if (Feature.MY_CONTENT.isEnabled) {
                    FavoriteDialog.show(parentFragmentManager, this, c.isFavorite,
                            c.isWatched)
                } else {
                    presenter?.updateState(c, if (c.isWatched) 8 else 4)
                }
            }
        } else if (viewId == R.id.button_rate) {
            val c = content
            if (c != null) {
                RatingDialog.show(childFragmentManager, c.rating
                ) { rating -> onRatingChosen(c, rating) }
            }
        }
    }

    private fun onRatingChosen(c: VodContent, rating: Float) {
        // Negative values are ignored. Others are rounded before being sent, so 3.6 becomes 4.
        if (rating >= 0f) {
            presenter?.rate(c.id, rating.roundToInt())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes padding and image size for the new screen dimensions.
        applyPadding()
    }

    @Subscribe
    fun onFavoriteEvent(event: FavoriteEvent?) {
    }

    override fun onLoading(loading: Boolean) {
        if (isAdded()) {
            // The throbber is toggled only while the fragment is attached.
            throbber.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    @Subscribe
    fun onNotifyEvent(event: RelayDescriptor?) {
        // Only content-category notifications refresh the screen.
        if ((event != null) && HomeSection.CONTENT_CATEGORY.toString() == event.getType()) {
            refreshIfVisible()
        }
    }

    @Subscribe
    fun onRatedEvent(event: RatingChangedEvent?) {
        if (event != null) {
            // A visible screen applies the new rating at once. A hidden one defers it to the next
            // resume.
            if (isAdded() && isVisible()) {
                onRatingLoaded(event.rating)
            } else {
                refreshPending = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created before any view exists, so view callbacks can arrive only after
        // onCreateView.
        presenter = VodPresenter(this)
    }

    companion object {
        /**
         * Also serves as the prefix for tracker keys, and as the fragment tag used in show().
         */
        private val TAG: String = VodDetailsFragment::class.java.name
        val fragmentTag: String
            get() = TAG

        private fun newInstance(content: VodContent,
                                position: Long?, promotion: Promotion?): VodDetailsFragment {
            val fragment = VodDetailsFragment()
            val bundle = Bundle()
            bundle.putSerializable("extra_vod_content", content)

            // Promotion and position are written only when given. onContentReady reads POSITION
            // with a default of 0.
            if (promotion != null) {
                bundle.putSerializable("extra_promotion", promotion)
            }

            if (position != null) {
                bundle.putLong("POSITION", position)
            }

            fragment.setArguments(bundle)
            return fragment
        }

        fun show(fragmentManager: FragmentManager, layoutId: Int,
                 content: VodContent,
                 position: Long?, promotion: Promotion?, listener: MessageDialog.DialogListener?) {
            // Nothing is committed once the manager has saved its state, since commit() would
            // throw then. The search log is still trimmed.
            if (!fragmentManager.isStateSaved()) {
                // Content that needs a password opens a message dialog instead of the details
                // screen.
                if (content.needsPassword()) {
                    MessageDialog.showDialogWithListener(fragmentManager, null,
                            501, null,
                            null, content, listener)
                } else {
                    val fragment = newInstance(content, position, promotion)

                    // The same slide animations are used for entering and leaving. The back stack
                    // name matches the pops in hasMenuItems and openTelraTo.
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.animation_down_to_up_fast, R.anim.animation_up_to_down_fast,
                            R.anim.animation_down_to_up_fast, R.anim.animation_up_to_down_fast).addToBackStack("backstack_vod_details")
                            .replace(layoutId, fragment, fragmentTag).commit()
                }
            }

            SearchLogHelper.removeLogged(SearchLogHelper.SearchLog.LogStage.CONTENT)
        }
    }
}
