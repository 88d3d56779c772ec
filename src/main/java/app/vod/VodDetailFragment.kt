/*
 * Shows a detail card for one on-demand item with a chosen pricing option, and drives its purchase
 * and playback. The companion's newInstance packs the content, pricing option, password and
 * purchase type into arguments. onViewCreated reads them back and binds the content into the
 * title, image, campaign, price, lease, sharing and terms views. A VodPresenter, created in
 * onCreate and recreated in onCreateView after onDestroyView released it, loads terms and content
 * and requests playback. It reports back through onSuccess, showContent, onLoading, onError and
 * onPlayback. A successful playback updates the content's lease and ownership, stores it in the
 * profile state, may open the player, and pops the card off the back stack.
 */
package app.vod

import app.base.MessageDialog
import app.binding.DetailCardBinding
import app.content.Feature
import app.events.FavoriteEvent
import app.ids.BaseFragment
import app.ids.DimenRes
import app.ids.DrawableRes
import app.ids.GlideApp
import app.ids.NotificationTheme
import app.ids.ResourceIds2
import app.playback.PlayerRegistry
import app.purchase.PlaybackSource
import app.reporting.TrackingEventType
import app.state.ProfileState
import app.state.SessionState
import app.util.CalendarSettings
import app.util.DeviceUtil
import app.util.Formats
import app.util.StringUtils
import app.util.ViewUtils
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager
import java.io.Serializable
import kotlin.math.max
import tv.perception.android.App
import tv.perception.android.model.Promotion
import tv.perception.android.model.vod.VodContent
import tv.perception.android.model.vod.VodPricingOption
import tv.perception.android.net.ApiException
import tv.perception.android.player.PlayerManager
import tv.perception.android.views.ScrollViewEvent
import jp.wasabeef.glide.transformations.BlurTransformation
import org.greenrobot.eventbus.Subscribe
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions

/**
 * Card showing information about a video on demand item
 */
class VodDetailFragment : BaseFragment(), VodView, ScrollViewEvent.OnScrollViewListener {
    /**
     * Set in onCreateView; every read goes through binding, which requires it to be non-null.
     */
    private var _binding: DetailCardBinding? = null
    /**
     * Null between onDestroyView and the next onCreateView, so every use checks for null or uses a
     * safe call.
     */
    private var presenter: VodPresenter? = null
    /**
     * Restored from saved state in preference to the arguments, and replaced whenever showContent
     * delivers a reloaded item.
     */
    private var content: VodContent? = null
    /**
     * Read only from the arguments; WALLET selects the wallet price format in bindContent.
     */
    private var purchaseType: PlaybackSource? = null

    /** The selected pricing option  */
    private var pricingOption: VodPricingOption? = null
    /**
     * onResume consumes this flag once: it clears it and reloads the content by id.
     */
    private var refreshPending = false
    /**
     * Passed to requestPlayback; onPurchaseClicked substitutes an empty string when it is null,
     * and onResult only uses it when non-empty.
     */
    private var password: String? = null

    /**
     * Throws a NullPointerException if read before onCreateView has inflated the layout.
     */
    private val binding: DetailCardBinding
        get() = _binding!!

    /**
     * Reads the instance states or arguments
     * @param savedInstanceState the saved state, or null
     */
    private fun readArguments(savedInstanceState: Bundle?) {
        // Only the content comes from saved state, because onSaveInstanceState stores nothing
        // else; the password, purchase type and pricing option are always read from the arguments.
        if (savedInstanceState != null) {
            // From API 33 the typed getSerializable overload is used; older releases use the
            // untyped call plus a safe cast, so a value of another type yields null instead of
            // throwing.
            content = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) savedInstanceState.getSerializable(
                "extra_vod_content",
                VodContent::class.java
            ) else {
                val serializable: Serializable? =
                    savedInstanceState.getSerializable("extra_vod_content")
                serializable as? VodContent
            }
        } else {
            val arguments = getArguments()
            // Without arguments the content stays null and the binding step at the end is skipped.
            content = if (arguments != null) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments.getSerializable(
                "extra_vod_content",
                VodContent::class.java
            ) else {
                val serializable: Serializable? =
                    arguments.getSerializable("extra_vod_content")
                serializable as? VodContent
            } else null
        }
        // Null when the key is absent, which newInstance allows because its password parameter is
        // nullable.
        password = getArguments()?.getString("extra_password")
        val arguments1 = getArguments()
        purchaseType = if (arguments1 != null) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments1.getSerializable(
            "extra_purchase_type",
            PlaybackSource::class.java
        ) else {
            val serializable: Serializable? =
                arguments1.getSerializable("extra_purchase_type")
            serializable as? PlaybackSource
        } else null
        val arguments2 = getArguments()
        pricingOption = if (arguments2 != null) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments2.getSerializable(
            "extra_pricing_option",
            VodPricingOption::class.java
        ) else {
            val serializable: Serializable? =
                arguments2.getSerializable("extra_pricing_option")
            serializable as? VodPricingOption
        } else null
        // The button tag is the source onPurchaseClicked reads. A null pricing option leaves a tag
        // that is not a VodPricingOption, so purchasing does nothing.
        binding.footer.button.setTag(pricingOption)

        // The views keep their layout defaults when no content could be read.
        if (content != null) {
            bindContent(content)
        }
    }

    /**
     * Binds the content to the view
     * @param content  the content to bind
     */
    private fun bindContent(content: VodContent?) {
        // Load the terms if they are missing
        val termsId = content!!.termsId
        // Terms are requested when the content has no terms id or the session has none cached for
        // it. The presenter's safe call skips this while the view is released.
        if (termsId == null || SessionState.getTerms(termsId) == null) {
            presenter?.loadTerms(content)
        }

        // An all-white average colour leaves the divider at its layout colour.
        if (content.imageAverageColor != Color.WHITE) {
            binding.dividerBottom.setBackgroundColor(content.imageAverageColor)
        }
        // Loads a cross-faded copy of the image into logoImage, and a copy blurred with radius 100
        // into badgeImage as the header backdrop.
        GlideApp.with(requireContext())
            .asBitmap()
            .load(content.imageUrl)
            .transition(BitmapTransitionOptions.withCrossFade())
            .into(binding.logoImage)
        GlideApp.with(requireContext())
            .asBitmap()
            .load(content.imageUrl)
            .transform(BlurTransformation(100))
            .transition(BitmapTransitionOptions.withCrossFade())
            .into(binding.badgeImage)

        // The average colour fills the logo area until the bitmap arrives.
        binding.logoImage.setBackgroundColor(content.imageAverageColor)
        GlideApp.with(requireContext())
            .load(content.imageUrl)
            .into(binding.logoImage)

        // Bind title
        binding.dividerTop.setBackground(ViewUtils.getDividerDrawable(requireContext()))

        // We need to add all the titles together.
        var titleOne: String? = content.showTitle
        // A show object overrides showTitle with its own title, and its episode title becomes the
        // second title. For example, show "News" with episode "Part 1" gives titleOne "News" and
        // titleTwo "Part 1".
        val apiShow = content.show
        var titleTwo: String? = null
        if (apiShow != null) {
            titleOne = apiShow.title
            if (apiShow.episode != null) {
                titleTwo = apiShow.episode.title
            }
        }

        // Set the titles
        if (DeviceUtil.isTablet(requireContext())) {
            // Tablets get one line, e.g. "News: Part 1", or just "News" without an episode. The
            // line is hidden only when the combined text is empty.
            val title =
                String.format("%s%s", titleOne, if (titleTwo != null) ": $titleTwo" else "")
            binding.noteOne.visibility =
                if (title.length == 0) View.GONE else View.VISIBLE
            binding.noteOne.text = title
        } else {
            // Title
            if (titleTwo != null) {
                // Title One
                binding.noteTwo.visibility = View.VISIBLE
                // Phones split the titles: the show title plus a colon goes above in noteTwo, and
                // the episode title goes in noteOne.
                binding.noteTwo.text = String.format("%s:", titleOne)
                // Title Two
                binding.noteOne.text = titleTwo
            } else {
                // Title One
                binding.noteTwo.visibility = View.GONE
                binding.noteOne.text = titleOne
            }
        }


        // Description
        if (binding.noteOne.text != content.subTitle) {
            // The subtitle is shown only when it differs from the main title, so the same text
            // never appears twice.
            binding.descriptionText.text = content.subTitle
            binding.descriptionText.visibility = View.VISIBLE
        } else {
            binding.descriptionText.visibility = View.GONE
        }

        // Bind campaign view
        if (content.hasCampaign()) {
            // With a campaign, the regular section is swapped for the summary block, whose price
            // label is tilted to 345 degrees.
            binding.section.root.visibility = View.GONE
            binding.summary.root.visibility = View.VISIBLE
            var price: String? = null
            if (pricingOption != null) {
                price = pricingOption!!.campaign.getPrice(requireContext(), pricingOption!!.currency).toString()
                // Prices longer than five characters are replaced by a fallback string. For
                // example, "$9.99" fits, while "$19.99" switches to the fallback.
                if (price.length > 5) {
                    price = getString(ResourceIds2.campaignPriceFallback)
                }
            }
            // Without a pricing option the price stays null and the label shows nothing.
            binding.summary.label.text = price
            binding.summary.label.rotation = 345f
            binding.summary.description.text =
                if (pricingOption != null) pricingOption!!.campaign?.message else null
        } else {
            binding.section.root.visibility = View.VISIBLE
            binding.summary.root.visibility = View.GONE
        }

        // The text is chosen in order. A WALLET purchase always uses the wallet format, even at
        // zero. Otherwise a price of 0.0 shows the free text, and anything else fills ${price} in
        // the price format.
        var priceText = ""
        if (pricingOption != null) {
            // Price text
            if (purchaseType === PlaybackSource.WALLET) {
                priceText = getString(ResourceIds2.walletPriceFormat).replace(
                    "\${price}",
                    Formats.formatCurrency(pricingOption!!.currency, pricingOption!!.priceValue)
                )
            } else if (pricingOption!!.priceValue == 0.0) {
                // Free
                priceText = getString(ResourceIds2.free)
            } else {
                priceText = getString(ResourceIds2.priceFormat).replace(
                    "\${price}",
                    Formats.formatCurrency(pricingOption!!.currency, pricingOption!!.priceValue)
                )
            }

            binding.priceText.text = priceText
            // A rounded form of the same amount goes into the quantity field.
            binding.quantityText.text =
                Formats.formatCurrencyRounded(pricingOption!!.currency, pricingOption!!.priceValue)
        }

        // We divide in 3.6m to get the time in hours and not hours and a fraction.
        val leaseHours = (if (pricingOption != null) pricingOption!!.leaseTime else 0L) / 3600000f
        // Truncates to whole hours. For example, 172800000 ms gives 48, 5400000 ms (1.5 h) gives
        // 1, and no pricing option gives 0.
        val hours = leaseHours.toInt()

        // Fills ${time} with the locale-formatted hour digits, then appends a space and the plural
        // hours word for that count.
        val leaseTimeMessage = String.format(
            "%s %s",
            getString(ResourceIds2.leaseTimeFormat).replace(
                "\${time}",
                CalendarSettings.formatDigits(hours.toInt().toString())
            ),
            StringUtils.pluralize(
                DeviceUtil.getPluralForms(requireContext(), ResourceIds2.hoursPlural),
                hours.toInt(), true
            )
        )

        binding.captionOne.text = leaseTimeMessage

        // Time remaining
        val hourText: String = CalendarSettings.formatDigits(hours.toString())
        // Leaves hours.
        val leftText = getString(ResourceIds2.hoursLeftFormat).replace("\${h}", hourText)
        // Tests whether the hours-left format adds exactly two characters around the digits. With
        // a format such as "${h}h " and 48, the result "48h " has length 4 = 2 + 2, so captionTwo
        // gets it with the spaces removed. Otherwise captionTwo gets only the digits, and the
        // plural word goes in a now-visible captionThree.
        if (hourText.length + 2 == leftText.length) {
            // Hide the text three element
            binding.captionTwo.text = leftText.replace(" ", "")
        } else {
            // Caption two
            binding.captionTwo.text = hourText

            // Caption three
            binding.captionThree.text = StringUtils.pluralize(
                DeviceUtil.getPluralForms(requireContext(), ResourceIds2.hoursPlural), hours.toInt(), true
            )

            // Display the third caption
            binding.captionThree.visibility = View.VISIBLE
        }

        // Profile sharing row
        if (Feature.PROFILES.isEnabled()) {
            // With profiles enabled, the row shows the shared or private text and icon, following
            // isShared.
            binding.row.visibility = View.VISIBLE
            binding.titleText.setText(
                if (content.isShared) ResourceIds2.contentShared
                else ResourceIds2.contentPrivate
            )
            binding.iconImage.setImageResource(
                if (content.isShared) DrawableRes.iconShared
                else DrawableRes.iconPrivate
            )
        } else {
            // Hide the profile media
            binding.row.visibility = View.GONE
        }

        // Update the purchase text
        updateActionButton()

        // Availability
        if (content.isAvailableInFuture) {
            // Display the subtitle
            binding.subtitleText.visibility = View.VISIBLE
            // Content not yet available shows when it starts and how long the lease lasts, taken
            // from the pricing option (0 without one).
            val leasedTime: String = Formats.formatDuration(
                if (pricingOption != null) pricingOption!!.leaseTime else 0L
            )
            binding.subtitleText.text =
                getString(ResourceIds2.availableFromFormat)
                    .replace("\${leaseTime}", leasedTime)
                    .replace(
                        "\${from}",
                        Formats.formatShortDate(requireContext(), content.availableFrom).toString()
                    )
        } else {
            // Content available now has no availability subtitle.
            binding.subtitleText.visibility = View.GONE
        }
    }

    /**
     * Runs from onCreateView, before readArguments. The button therefore has no tag yet, and only
     * layout-dependent setup happens here.
     */
    private fun setupViews() {
        // Set the scroll listener
        binding.scrollEvent.setOnScrollViewListener(this)

        // Set padding
        updatePadding()

        // Set purchase button options
        binding.footer.button.setIconResource(DrawableRes.iconPurchase)
        // Every click goes through onPurchaseClicked, which checks the presenter, the content and
        // the tag.
        binding.footer.button.setOnClickListener(View.OnClickListener { v: View? ->
            onPurchaseClicked()
        })
    }

    /**
     * The caller passes the second value of getScreenSize. Height comes from the card dimension,
     * is capped in landscape, and the width is derived to keep the card's aspect ratio.
     */
    private fun updateImageHeight(screenWidth: Int) {
        // We adjust the header size
        var imageHeight = resources.getDimension(DimenRes.cardImageHeight).toInt()
        val ratioWidth =
            imageHeight.toFloat() / resources.getDimension(DimenRes.cardImageWidth).toInt()
        val logoHeight = resources.getDimension(DimenRes.headerHeight).toInt()

        // Check if we are in landscape
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the height is capped at 45% of the passed value, converted from dp to
            // pixels.
            val availableHeight = DeviceUtil.dpToPx(
                requireContext(), screenWidth * 0.45f
            ).toInt()
            if (imageHeight > availableHeight) {
                imageHeight = availableHeight
            }
        }

        // Make the image view smaller
        binding.cardView.layoutParams.height = imageHeight
        // Width = height ÷ (height/width). For example, a 300×200 card capped to 240 in landscape
        // becomes 240×160.
        binding.cardView.layoutParams.width = (imageHeight / ratioWidth).toInt()

        // Make the space for the logo
        val layoutParams = binding.badgeImage.layoutParams
        val toolbar = toolbar
        // The backdrop reserves the header height plus the toolbar height when a toolbar exists.
        layoutParams.height = logoHeight + if (toolbar != null) toolbar.height else 0
    }

    /**
     * Updates the purchase text
     */
    private fun updateActionButton() {
        // Nothing changes until content is known.
        if (content != null) {
            // For future content the button shows the option's pricing text with no icon, and the
            // note below repeats that text through ${button}. For content available now it shows
            // the purchase icon and label.
            if (content!!.isAvailableInFuture) {
                // Figure out price text
                binding.footer.button.text =
                    if (pricingOption != null) pricingOption!!.getPricingText(
                        requireContext(), binding.footer.button, true
                    ) else null
                binding.footer.button.setIcon(null)
                binding.totalLabel.text = getString(ResourceIds2.purchaseNoteFormat)
                    .replace("\${button}", binding.footer.button.text.toString())
            } else {
                binding.footer.button.setIconResource(DrawableRes.iconPurchase)
                binding.footer.button.setText(ResourceIds2.purchase)
                binding.totalLabel.setText(ResourceIds2.purchaseNote)
            }
            // The notes show the cached terms description, which is null until the terms are in
            // the session. onSuccess re-runs this method. Without a terms id, both terms views are
            // hidden.
            binding.totalValue.setText(ResourceIds2.termsTitle)

            // Update notes with the specific terms
            if (content!!.termsId == null) {
                binding.totalValue.visibility = View.GONE
                binding.notesText.visibility = View.GONE
            } else {
                binding.notesText.text =
                    SessionState.getTerms(content!!.termsId!!)?.description
            }
        }
    }

    /**
     * Updates the padding of the view
     */
    private fun updatePadding() {
        // The first value of the screen size (true variant) is the width compared against the
        // maximum card width; the second value sizes the image.
        val size = DeviceUtil.getScreenSize(requireContext(), true)
        updateImageHeight((size.second as Number).toFloat().toInt())
        val screenWidth = size.first as Float

        // Display a smaller card padding
        var cardPadding = resources.getDimensionPixelSize(DimenRes.cardPadding)
        // The card's usable width is the maximum card width minus the default padding on both
        // sides. It is converted to dp so it can be compared with the screen width.
        var cardPaddingSmall: Int = (resources.getDimension(DimenRes.cardMaxWidth) -
                cardPadding * 2).toInt()

        // Calculate the maximum card width
        val maxWidth: Int = DeviceUtil.pxToDp(
            requireContext(),
            cardPaddingSmall.toFloat()
        ).toInt()

        // If the device is wider than the maximum card width
        if (screenWidth > maxWidth) {
            // Calculate the padding
            val audioSize = DeviceUtil.getScreenSize(requireContext(), false)
            // Centres the card on wide screens. For example, a 1200 width and an 800 usable width
            // give (1200 − 800) / 2 = 200, which beats a smaller default padding.
            val padding: Int = ((audioSize.first as Float - cardPaddingSmall.toFloat()) / 2).toInt()
            // The padding never drops below the default card padding.
            cardPadding = max(cardPadding, padding)
        }

        // The same horizontal padding goes to the four content blocks, keeping their vertical
        // padding.
        binding.infoLayout.setPadding(
            cardPadding, binding.infoLayout.paddingTop,
            cardPadding, binding.infoLayout.paddingBottom
        )
        binding.tableLayout.setPadding(
            cardPadding, binding.tableLayout.paddingTop,
            cardPadding, binding.tableLayout.paddingBottom
        )


        binding.totalValue.setPadding(
            cardPadding, binding.totalValue.paddingTop,
            cardPadding, binding.totalValue.paddingBottom
        )
        binding.notesText.setPadding(
            cardPadding, binding.notesText.paddingTop,
            cardPadding, binding.notesText.paddingBottom
        )
    }

    /**
     * Answers false to BaseFragment's height check.
     */
    override fun needsHeightCheck(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set up the binding
        _binding = DetailCardBinding.inflate(inflater)

        // Recreate the presenter if the previous view released it
        if (presenter == null) {
            // onCreate makes the first presenter, so this only recreates one after onDestroyView
            // has released it.
            presenter = VodPresenter(this)
        }

        // Set up the views
        setupViews()
        return binding.root
    }

    /**
     * The presenter is created in onCreate. After this runs, presenter calls in this fragment
     * are skipped until onCreateView creates it again.
     */
    override fun onDestroyView() {
        // Disposes and drops the presenter. Its callbacks after this must not touch the released
        // views, which is why onLoading uses _binding.
        super.onDestroyView()
        presenter?.dispose()
        presenter = null
    }

    /**
     * Wraps the context in the card theme, so the binding inflated in onCreateView takes the card
     * styling.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Inflate the layout using the card theme
        val defaultInflater: LayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return defaultInflater.cloneInContext(
            ContextThemeWrapper(
                requireContext(), NotificationTheme.card
            )
        )
    }

    /**
     * Re-reads the terms and pricing text into the footer once the presenter reports success.
     */
    override fun onSuccess() {
        // Update the action button
        updateActionButton()
    }

    override fun onResume() {
        super.onResume()
        setBackNavigation(true)
        // Restores the header collapse state from the current scroll position when the card
        // returns to the foreground.
        setHeaderCollapsible(binding.scrollEvent.scrollY > 0)
        updateProgress(ResourceIds2.detailTitle, 0)
        resetToolbar()

        // A pending refresh reloads the content once and clears the flag first, so it does not
        // repeat.
        if (refreshPending) {
            refreshPending = false
            if (content != null) {
                presenter?.loadContent(content!!.id)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the content survives recreation; everything else is rebuilt from the arguments.
        outState.putSerializable("extra_vod_content", content)

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Records a screen view on every start.
        App.trackScreen(getString(ResourceIds2.vodDetailScreen))
    }


    /**
     * Arguments are read here rather than in onCreate, because reading them writes into the
     * inflated views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read the arguments
        readArguments(savedInstanceState)
    }

    override fun onError(error: ApiException?) {
        // Errors arriving while the card is detached or hidden are dropped.
        if (!isAdded() || !isVisible()) {
            return
        }
        // Error code 20 triggers a content reload by id instead of a dialog. Other non-null errors
        // show a dialog, and a null error is ignored.
        if (error != null && error.errorCode == 20) {
            if (content != null) {
                presenter?.loadContent(content!!.id)
            }
        } else if (error != null) {
            MessageDialog.showApiException(
                error, getParentFragmentManager()
            )
        }
    }

    override fun onPlayback(
        content: VodContent?, option: VodPricingOption?, url: String?,
        purchaseType: PlaybackSource?
    ) {
        // Works on the fragment's own content field. For example, a 48-hour lease sets
        // availableUntil to now + 172800000 ms.
        if (this.content != null) {
            // Track promotion
            App.trackPromotion(TrackingEventType.PROMOTION_PURCHASE, promotion)

            val nowMillis: Long = System.currentTimeMillis()

            // Update the available until value
            this.content!!.availableUntil = nowMillis + option!!.leaseTime

            // Store the local profile
            this.content!!.ownerProfileGuid = ProfileState.getProfileGuid()

            // Content that is not protected is marked shared.
            this.content!!.isShared = !this.content!!.isProtected

            // Refresh
            ProfileState.addVodContent(this.content)

            // Releases the player registered under this class's simple name before a new playback
            // is opened.
            PlayerRegistry.release(
                VodDetailFragment::class.java.simpleName
            )

            // Start playback
            if (!this.content!!.isAvailableInFuture) {
                // Opens fullscreen playback from position 0 only when the content is available
                // now. The card is popped either way.
                PlayerManager.openContent(
                    requireActivity(),
                    this.content,
                    0,
                    false,
                    PlayerManager.OpenMode.FULLSCREEN
                )
            }

            // Close the card
            getParentFragmentManager().popBackStack()
        }
    }

    override fun setContentAvailable(available: Boolean) {
    }

    /**
     * Replaces the current content and rebinds every view from it.
     */
    override fun showContent(vodContent: VodContent) {
        // Update the content
        this.content = vodContent
        bindContent(vodContent)
    }

    /**
     * Keeps the header collapse state in step with scrolling, just as onResume does.
     */
    override fun onScrollChanged(
        event: ScrollViewEvent?, x: Int, y: Int, oldX: Int, oldY: Int
    ) {
        // Collapse the header based on the scroll position
        setHeaderCollapsible(binding.scrollEvent.scrollY > 0)
    }

    override fun onResult(requestCode: Int, arguments: Bundle?) {
        // Retries playback with the stored password. It uses the pricing option field rather than
        // the button tag, and does nothing when the presenter is released or the password is
        // empty.
        if (presenter != null && !TextUtils.isEmpty(password)) {
            presenter?.requestPlayback(
                content!!, pricingOption!!, password!!, true
            )
        }
    }

    /**
     * Screen size and orientation can change here, so the padding and image size are recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updatePadding()
    }

    @Subscribe
    fun onFavoriteEvent(favorite: FavoriteEvent?) {
    }

    /**
     * Called when the content is loading
     * @param loading  if it is loading
     */
    override fun onLoading(loading: Boolean) {
        // Uses a safe call so that loading updates arriving without a view do nothing.
        _binding?.frameContainer?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Called when the purchase button was clicked
     */
    private fun onPurchaseClicked() {
        // Check if the presenter and content are not null
        if (presenter == null || content == null || binding.footer.button.tag !is VodPricingOption) {
            // Without a presenter, content, or a pricing option tag, the click is ignored.
            return
        }

        // A missing password is sent as an empty string.
        presenter!!.requestPlayback(
            content!!, binding.footer.button.tag as VodPricingOption,
            if (password == null) "" else password!!, true
        )
    }

    /**
     * Creates the first presenter before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set up the presenter
        presenter = VodPresenter(this)
    }

    /**
     * Builds the card and places it in a container.
     */
    companion object Factory {
        /** Fragment tag  */
        val TAG: String = VodDetailFragment::class.java.name

        /**
         * Create a new instance of the fragment
         * @param content the content to show
         * @param pricingOption the selected pricing option
         * @return the new fragment
         */
        fun newInstance(
            content: VodContent,
            pricingOption: VodPricingOption,
            password: String?,
            purchaseType: PlaybackSource?,
            promotion: Promotion?
        ): VodDetailFragment {
            // Each value is stored under the key that readArguments looks up.
            val arguments = Bundle()
            arguments.putSerializable("extra_vod_content", content)
            arguments.putString("extra_password", password)
            arguments.putSerializable("extra_pricing_option", pricingOption)
            arguments.putSerializable("extra_purchase_type", purchaseType)
            arguments.putSerializable("extra_promotion", promotion)

            val fragment = VodDetailFragment()
            fragment.setArguments(arguments)
            return fragment
        }

        /**
         * Replaces the fragment in the given container
         * @param fragmentManager the fragment manager to use
         * @param containerId the container to place the fragment in
         */
        fun show(
            fragmentManager: FragmentManager,
            containerId: Int, content: VodContent, pricingOption: VodPricingOption,
            password: String?, purchaseType: PlaybackSource?, promotion: Promotion?
        ) {
            // Validate the state of the fragment manager
            if (!fragmentManager.isStateSaved()) {
                // Nothing is shown once the manager has saved its state, because committing then
                // would throw IllegalStateException.
                val fragment = newInstance(
                    content, pricingOption, password, purchaseType, promotion
                )
                // Replaces the container's content under TAG and adds to the back stack, so back
                // navigation or onPlayback's popBackStack returns to the previous screen.
                fragmentManager.beginTransaction().setTransition(4099)
                    .addToBackStack(null)
                    .replace(containerId, fragment, TAG)
                    .commit()
            }
        }
    }
}
