/*
 * Shows the details of one promotion. onCreate reads the promotion from the fragment arguments,
 * onCreateView inflates the binding and creates a PromotionButtons presenter, and onViewCreated
 * fills the texts and loads the image. Each onResume asks the presenter to show the promotion in
 * the header. setButtons and setFooterText are the public entry points for placing buttons and the
 * footer message. Choices from the option dialog lead to the pricing dialog, package details or an
 * external subscribe URL. The toolbar title and elevation follow the scroll position, and _binding
 * and presenter exist only between onCreateView and onDestroyView.
 */
package app.promotion

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.base.OptionDialogFragment
import app.binding.ChannelPageBinding
import app.content.ContentType
import app.content.Feature
import app.ids.BaseActivity
import app.ids.BaseFragment
import app.ids.DimenRes
import app.ids.GlideApp
import app.ids.ResourceIds
import app.ids.ResourceIds2
import app.purchase.PricingDialog
import app.reporting.TrackingEventType
import app.state.SessionState
import app.util.DeviceUtil
import tv.perception.android.App
import tv.perception.android.model.ApiImage
import tv.perception.android.model.Promotion
import tv.perception.android.model.SubscribeButton
import tv.perception.android.model.vod.VodContent
import tv.perception.android.model.vod.VodPricingOption
import tv.perception.android.model.Package
import tv.perception.android.packages.details.PackageDetails
import tv.perception.android.views.ScrollViewEvent

class PromotionDetailFragment : BaseFragment(), ScrollViewEvent.OnScrollViewListener,
    OptionDialogFragment.OptionSelectionListener {
    /**
     * Non-null only while the view exists; the public methods check it so that calls after
     * onDestroyView do nothing.
     */
    private var _binding: ChannelPageBinding? = null
    /**
     * Set in onCreate, so reading it before then throws.
     */
    private lateinit var shownPromotion: Promotion
    /**
     * Set in onViewCreated, before the scroll listener or onResume can call updateToolbarTitle.
     */
    private lateinit var toolbarTitle: String
    private var presenter: PromotionButtons? = null

    /**
     * Does nothing when the view is not bound or has no header. It first removes earlier
     * non-ViewGroup children, then places at most three buttons; an empty list only shows a footer
     * message for a subscription package when subscriptions are disabled.
     */
    public fun setButtons(buttons: List<View>) {
        val b = _binding
        if (b != null && b.header != null) {
            removeNonGroupChildren(binding.header)
            removeNonGroupChildren(binding.bodyPanel)
            if (buttons.size == 0) {
                if (shownPromotion.type == ContentType.SUBSCRIPTION_PACKAGE && !SessionState.hasFeature(Feature.SUBSCRIPTIONS)) {
                    setFooterText(getString(ResourceIds.promotion_subscriptions_unavailable))
                }
            } else {
                // Example: with 5 buttons and a body panel, n is 3. The first button goes to the
                // front of the header, and the second and third go side by side in the body panel
                // with a spacer between them.
                val n: Int = buttons.size.coerceAtMost(3)
                var i: Int = 0
                while (i < n) {
                    // Without a body panel, every placed button is appended to the header in list
                    // order.
                    if (binding.bodyPanel == null) {
                        b.header.addView(buttons[i])
                    } else if (buttons.size >= 3 && i == 0) {
                        binding.header.addView(buttons[i], 0)
                    } else {
                        val bodyPanel = (binding.bodyPanel as LinearLayout)
                        // A spacer is added only when the panel already has a child, so there is a
                        // gap between buttons but none before the first.
                        if (bodyPanel.childCount > 0) {
                            val margin: Int = requireContext().resources.getDimension(DimenRes.promotion_button_spacing).toInt()
                            val space = Space(requireContext())
                            space.setLayoutParams(LinearLayout.LayoutParams(margin, margin))
                            bodyPanel.addView(space)
                        }
                        // Buttons that reach the body panel must be Button instances. Zero width
                        // with weight 1 splits the row equally while keeping each button's own
                        // height.
                        val button = buttons[i] as Button
                        val lp = LinearLayout.LayoutParams(0, button.getLayoutParams().height)
                        lp.weight = 1f
                        button.setLayoutParams(lp)
                        bodyPanel.addView(button)
                    }
                    i++
                }
            }
        }
    }

    /**
     * Null or empty text hides the subtitle view; the call is ignored while no view is bound.
     */
    public fun setFooterText(text: String?) {
        val footerText = if (_binding != null) _binding!!.subtitleText else null
        if (footerText != null) {
            if (!TextUtils.isEmpty(text)) {
                footerText.setVisibility(View.VISIBLE)
                footerText.setText(text)
            } else {
                footerText.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Children are collected first and removed afterwards so that removal does not shift the
     * indices being looped over. Nested ViewGroups stay in place.
     */
    private fun removeNonGroupChildren(parent: ViewGroup?) {
        if (parent != null) {
            val nonParents: MutableList<View> = ArrayList()
            var i: Int = 0
            val l: Int = parent.getChildCount()
            while (i < l) {
                if (!(parent.getChildAt(i) is ViewGroup)) {
                    nonParents.add(parent.getChildAt(i))
                }
                i++
            }
            for (view in nonParents) {
                parent.removeView(view)
            }
        }
    }

    /**
     * Throws outside the view lifetime; code that may run then reads _binding instead.
     */
    private val binding: ChannelPageBinding
        get() = _binding!!

    /**
     * Does nothing once the presenter has been cleared in onDestroyView.
     */
    fun purchase(vodContent: VodContent, pricingType: VodPricingOption, password: String) {
        presenter?.getVodListener()?.onPurchased(vodContent, pricingType, password)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the typed getSerializable from API 33 on and a cast before that. The !! throws if
        // the argument is missing or is not a Promotion.
        shownPromotion =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requireArguments().getSerializable(
                "extra_promotion_details",
                Promotion::class.java
            ) else requireArguments().getSerializable("extra_promotion_details") as? Promotion)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the root is returned and attached by the fragment machinery.
        _binding = ChannelPageBinding.inflate(layoutInflater)
        // Each view gets its own buttons presenter; onDestroyView destroys it with the view.
        this.presenter = PromotionButtons(this)
        val view: View = binding.getRoot()
        return view
    }

    /**
     * The presenter is destroyed before the references are dropped, so it is shut down while the
     * view still exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (presenter != null) {
            presenter!!.destroy()
        }
        this.presenter = null
        _binding = null
    }

    /**
     * Runs on every resume, so the buttons are rebuilt each time; setButtons clears the previous
     * ones first.
     */
    override fun onResume() {
        super.onResume()
        App.trackScreen(getString(ResourceIds.screen_promotion_detail))
        if (presenter != null) {
            presenter!!.showPromotion(shownPromotion, binding.header)
        }
        updateToolbarTitle()
    }

    override fun onScrollChanged(
        v: ScrollViewEvent, scrollX: Int, scrollY: Int,
        oldScrollX: Int, oldScrollY: Int
    ) {
        // Each scroll re-checks whether the title has passed under the toolbar.
        updateToolbarTitle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.scrollView.setOnScrollViewListener(this)
        toolbarTitle = shownPromotion.getTitle()
        binding.summaryText.setText(shownPromotion.getTitle())
        val description = shownPromotion.getSummary()
        if (!TextUtils.isEmpty(description)) {
            binding.descriptionText.setVisibility(View.VISIBLE)
            binding.descriptionText.setText(description)
        } else {
            binding.descriptionText.setVisibility(View.GONE)
        }
        binding.titleText.setText(shownPromotion.getDescription())
        val image: ApiImage? = shownPromotion.getFirstImage()
        val imageView: ImageView = binding.imageHolder.image
        if (image != null) {
            // Sizing runs only for LinearLayout params. The pre-draw listener removes itself so
            // that it sizes the image once, after its width is known.
            if (imageView.getLayoutParams() is LinearLayout.LayoutParams) {
                binding.statusPanel.getViewTreeObserver()
                    .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            if (binding.statusPanel.getViewTreeObserver().isAlive()) {
                                binding.statusPanel.getViewTreeObserver().removeOnPreDrawListener(this)
                            }
                            // Example: a 1920x1080 image gives a ratio of 0.5625, so a view 1000
                            // px wide becomes 562 px tall.
                            val heightRatio: Double = image.getHeight().toDouble() / image.getWidth()
                            imageView.setLayoutParams(
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (imageView.width * heightRatio).toInt()
                                )
                            )
                            return true
                        }
                    })
            }
            // The image load starts even when the height is not adjusted.
            GlideApp.with(imageView.getContext()).load(image.getUrl())
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
        }
        updateToolbarTitle()
        // Opening the view is tracked once for each view creation.
        App.trackPromotion(TrackingEventType.PROMOTION_OPEN, shownPromotion)
    }

    /**
     * Raises the toolbar when content has scrolled and compares screen positions to decide whether
     * the promotion title belongs in the toolbar.
     */
    private fun updateToolbarTitle() {
        val scrollY = binding.scrollView.getScrollY()
        val toolbar = (requireActivity() as BaseActivity).getToolbar()
        if (toolbar != null) {
            toolbar.setElevation(if (scrollY > 0) requireContext().resources.getDimension(DimenRes.toolbar_elevation) else 0f)
            val loc = intArrayOf(0, 0)
            binding.summaryText.getLocationOnScreen(loc)
            val loc2 = intArrayOf(0, 0)
            toolbar.getLocationOnScreen(loc2)
            // show the promotion title in the toolbar once the title text scrolled under it
            if (loc[1] + binding.summaryText.height < loc2[1] + toolbar.height) {
                val toolbarText = toolbar.getTitle()
                // Sets the title only when it differs, to avoid redundant header updates during
                // scrolling.
                if (!TextUtils.equals(toolbarText, toolbarTitle)) {
                    setHeaderText(toolbarTitle, null)
                }
            } else if (!TextUtils.isEmpty(toolbar.getTitle())) {
                toolbar.setTitle(null)
            }
        }
    }

    /**
     * A pricing option opens the pricing dialog and needs the presenter's vodContent; the !!
     * throws if it is null. A package opens package details when that feature is on; otherwise its
     * subscribe URL is opened and tracked, but only if the URL is not empty. Other option types
     * are ignored.
     */
    override fun onOptionSelected(option: Any?, position: Int) {
        if (option is VodPricingOption) {
            PricingDialog.show(
                requireActivity(), childFragmentManager, ResourceIds2.fragmentContainer,
                presenter?.vodContent!!, option, null,
                shownPromotion, this, null
            )
        } else if (option is Package) {
            if (SessionState.hasFeature(Feature.DISPLAY_PACKAGE_DESCRIPTIONS)) {
                PackageDetails.startWithPromotion(
                    requireActivity(), null,
                    option.getId(), option, null, shownPromotion
                )
            } else {
                val subscribeButton: SubscribeButton? = option.getSubscribeButton()
                if (!TextUtils.isEmpty(subscribeButton?.getUrl())) {
                    DeviceUtil.openUrl(requireContext(), option.getSubscribeButton()?.getUrl(), true)
                    App.trackPromotion(TrackingEventType.PROMOTION_OPEN, shownPromotion)
                }
            }
        }
    }

    /** Package buttons wait until the screen's view is bound. */
    fun isPackagesLoading(): Boolean = _binding == null

    /** Packages are offered only where subscriptions are enabled. */
    fun canShowPackages(): Boolean = SessionState.hasFeature(Feature.SUBSCRIPTIONS)

    /**
     * Results are not used by this screen.
     */
    override fun onResult(requestCode: Int, bundle: Bundle?) {}

    companion object {
        /**
         * The class name serves as the fragment tag used by show.
         */
        private val className: String = PromotionDetailFragment::class.java.name

        public fun getTag(): String {
            return className
        }


        /**
         * Creates a new promotion detail fragment.
         *
         * @param promotion the promotion object to show
         * @return promotion detail fragment object
         */
        private fun createInstance(promotion: Promotion?): PromotionDetailFragment {
            val fragment = PromotionDetailFragment()
            val args = Bundle()
            // A null promotion is stored as-is, and onCreate's !! then throws.
            args.putSerializable("extra_promotion_details", promotion)
            fragment.setArguments(args)
            return fragment
        }

        public fun show(
            fragmentManager: FragmentManager, containerId: Int,
            promotion: Promotion
        ) {
            // Replaces the container's current fragment and adds the transaction to the back
            // stack, so pressing back returns to the previous screen.
            fragmentManager.beginTransaction()
                .addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(
                    containerId,
                    createInstance(promotion),
                    PromotionDetailFragment.getTag()
                )
                .commit()
        }
    }
}
