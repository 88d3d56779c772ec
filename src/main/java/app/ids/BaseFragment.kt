package app.ids

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope as ownerLifecycleScope
import androidx.recyclerview.widget.RecyclerView

import app.account.ProfileSelectionFragment
import app.profile.ProfileTag
import app.reporting.TrackingEventType
import app.util.ViewUtils
import login.LoginFragment
import tv.perception.android.App
import tv.perception.android.model.Promotion
import tv.perception.android.player.PlayerActivity

/**
 * Base for screens hosted by a BaseActivity. It keeps the host's toolbar, logo, navigation icon
 * and app bar in step with the current fragment.
 */
abstract class BaseFragment : DialogFragment(), View.OnLayoutChangeListener, BundleResultListener {

    private var paused: Boolean = false
    protected var callbacks: LoadingListener? = null
        private set
    @JvmField
    protected var backEnabled = false
    @JvmField
    protected var imageVisible = false
    @JvmField
    protected var promotion: Promotion? = null


    /**
     * Whether a fragment needs to check its view's height to determine if the appbar can collapse.
     * @return true if the height is checked after a view layout; otherwise [setAppBarExpanded] gets false
     */
    open fun needsHeightCheck(): Boolean {
        return false
    }

    open fun showsToolbar(): Boolean = true

    /**
     * Checked before backEnabled in updateNavigationIcon, so a hidden navigation removes the icon
     * even when back navigation is on.
     */
    open fun isNavigationHidden() = false

    open fun isTransparentToolbar() = false

    open fun configureToolbar(toolbar: Toolbar) {

    }

    open fun handleMenuItem(item: MenuItem): Boolean = false

    open fun hasMenuItems(): Boolean = false

    open fun configureMenu(menu: Menu) {

    }

    open fun expandHeader() {
        (activity as? MainActivity)?.setBottomNavigationVisible(true)
    }

    open fun updateProgress(messageLeft: Int, messageRight: Int) {
        hostActivity?.setTitleRes(messageLeft, messageRight)
    }

    protected open fun resetToolbar() {
        if (hostActivity != null) {
            hostActivity?.refreshToolbar(false)
        } else if (parentFragment?.activity != null) {
            val activity = parentFragment?.activity
            if (activity is BaseActivity) {
                activity.refreshToolbar(false)
            }
        }
        updateNavigationIcon()
    }

    /**
     * True after onStop and false again after onStart.
     */
    protected val isPaused: Boolean
        get() = paused

    override fun onPause() {
        super.onPause()
        view?.removeOnLayoutChangeListener(this)
    }

    open fun setHeaderText(title: CharSequence?, subtitle: CharSequence?) {
        hostActivity?.setTitleAndSubtitle(title, subtitle)
    }

    fun getForaActivity(): BaseActivity {
        // Unlike hostActivity, this is a hard cast and throws ClassCastException when the activity
        // is not a BaseActivity.
        return requireActivity() as BaseActivity
    }

    open fun clearBackNavigation() {
        backEnabled = false
        hostActivity?.initToolbar()
    }

    open fun setBackNavigation(hasBackButton: Boolean) {
        backEnabled = hasBackButton
        hostActivity?.initToolbarWithBackIcon(hasBackButton)
    }

    open fun setImageVisible(imageVisible: Boolean) {
        // Showing the logo also clears the title and subtitle.
        logoView?.visibility = if (imageVisible) View.VISIBLE else View.GONE
        if (imageVisible) {
            setHeaderText(null, null)
        }
    }

    override fun onResume() {
        super.onResume()

        // register layout listener
        view?.addOnLayoutChangeListener(this)

        setImageVisible(imageVisible)
    }

    open fun updateNavigationIcon() {
        when {
            isNavigationHidden() -> toolbar?.navigationIcon = null
            backEnabled -> toolbar?.setNavigationIcon(R.drawable.ic_arrow_back)
            else -> toolbar?.setNavigationIcon(R.drawable.ic_menu)
        }

        // The footer visibility is never changed while a PlayerActivity hosts this fragment.
        if (context !is PlayerActivity) {
            context?.let {
                setFooterVisible(!ViewUtils.hidesFooter(it))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        paused = false
        updateNavigationIcon()
    }

    override fun onStop() {
        super.onStop()
        paused = true
        setImageVisible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachHost()
    }

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (activity is MainActivity) {
            val needsCheck = needsHeightCheck()
            if (needsCheck) {
                val root = view
                // A height of 0 means the view has not been measured yet, so the check waits for a
                // later layout.
                if (root != null && root.height > 0) {
                    val scrollable = scrollableView
                    val canCollapse = if (scrollable is RecyclerView) {
                        // Leave out the height of the bottom navigation and the app bar's scroll
                        // range, which a collapsible bar adds to the list's height (so the answer
                        // does not flip with the mode it sets)
                        val navView = (hostActivity as? MainActivity)?.bottomNavigation?.bottomNavigationView
                        val padding = (navView?.height ?: 0) + ((hostActivity as? MainActivity)?.appBarLayout?.totalScrollRange ?: 0)
                        // For example, a scroll range of 1800 against a list height of 1600 and a
                        // nav bar of 160 gives 1800 > 1440, so the app bar may collapse.
                        scrollable.computeVerticalScrollRange() > scrollable.height - padding

                    } else {
                        (scrollable?.height ?: -1) > root.height
                    }
                    setAppBarExpanded(canCollapse)
                }
            } else {
                setAppBarExpanded(false)
            }
        }
    }

    open fun attachHost() {
        if (hostActivity != null) {
            hostActivity?.setScreen(this)
            hostActivity?.refreshToolbar(true)
        } else if (parentFragment?.activity is BaseActivity) {
            val activity = parentFragment?.activity
            if (activity is BaseActivity) {
                activity.setScreen(this)
                activity.refreshToolbar(true)
            }
        }
    }

    open fun setAppBarExpanded(expand: Boolean) {
        (activity as? MainActivity)?.setAppBarCollapsible(expand)
    }

    open fun setFooterVisible(showFooter: Boolean) {
        hostActivity?.updateNavigation(showFooter)
    }

    protected fun setHeaderCollapsible(collapsible: Boolean) {
        (activity as? MainActivity)?.setAppBarElevation(collapsible)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the context is not a LoadingListener, any earlier value of callbacks is kept.
        if (context is LoadingListener) {
            callbacks = context
        }

        // Registers the fragment as the current screen with the activity
        hostActivity?.setScreen(this)

        if (hostActivity is MainActivity) {
            // Reset the app bar state
            (hostActivity as? MainActivity)?.appBarLayout?.setExpanded(true, false)
        }
        if (this !is LoginFragment && this !is ProfileSelectionFragment) {
            setHeaderText(null, null)
        }

        // Remove the dropdown button from the toolbar
        val extraViews = toolbar
        if (extraViews != null) {
            // Only the first matching child is removed. The break also stops the loop from walking
            // indices that shifted after the removal.
            for (childIndex in 0..extraViews.childCount) {
                val extraView = extraViews.getChildAt(childIndex)
                if (extraView != null && extraView.id == R.id.business_dropdown_button) {
                    extraViews.removeViewAt(childIndex)
                    break
                }
            }
        }
    }

    val hostActivity: BaseActivity?
        get() = if (activity is BaseActivity) activity as BaseActivity else null

    /** Results sent to the screen; none is handled unless the screen overrides this. */
    override fun onResult(code: Int, bundle: Bundle?) {
    }

    /** True while the fragment's enter or exit transition runs (added but not yet resumed, or being removed). */
    fun isTransitioning(): Boolean = isRemoving || (isAdded && !isResumed)

    val className: String
        get() = javaClass.name

    open val lifecycleScope: LifecycleCoroutineScope
        get() = ownerLifecycleScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        promotion = arguments?.let {
            // On API 33 and later the typed getSerializable is used. Earlier versions cast the
            // result, and a value of another type becomes null.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable("extra_promotion", Promotion::class.java)
            } else {
                it.getSerializable("extra_promotion") as? Promotion
            }
        }
        // Tracking runs on every creation, even when the arguments carry no promotion.
        App.trackPromotion(TrackingEventType.PROMOTION_LINK_OPEN, promotion)
    }

    private var shownContent: ProfileTag? = null

    /** The content the screen shows (for the player and cast); null when none. */
    open fun getContent(): ProfileTag? = shownContent

    open fun setContent(content: ProfileTag?) {
        shownContent = content
    }

    /** Whether swipe-to-dismiss applies to the screen. */
    open fun isSwipeEnabled(): Boolean = true

    /** Handles the back action; false lets the host go back. */
    open fun handleBack(): Boolean = false

    /** Redraws the screen from its data. */
    open fun refreshUi() {
    }

    /** A scrolled screen gives the app bar its elevation. */
    fun setScrolled(scrolled: Boolean) {
        setHeaderCollapsible(scrolled)
    }

    fun setToolbarVisible(visible: Boolean) {
        toolbar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Rebuilds the host toolbar's menu. */
    open fun updateMenu() {
        hostActivity?.refreshToolbar(true)
    }

    open val scrollableView: View?
        get() = null

    // Falls back to the activity of the parent
    open val toolbar: Toolbar?
        get() = when {
            hostActivity != null -> hostActivity?.toolbar
            parentFragment?.activity != null -> (parentFragment?.activity as? BaseActivity)?.toolbar
            else -> null
        }

    // Falls back to the activity of the parent
    open val logoView: ImageView?
        get() = when {
            hostActivity != null -> hostActivity?.logo
            parentFragment?.activity != null -> (parentFragment?.activity as? BaseActivity)?.logo
            else -> null
        }
}
