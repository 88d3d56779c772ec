/*
 * Shows the list of subscription bundles, marks which ones the user can still buy, and opens a
 * purchase confirmation screen for a chosen bundle. On first display, or after a successful
 * sign-in, the list is fetched by zipping all bundles with the user's non-purchased subscriptions;
 * otherwise the list saved in the instance state is shown again. When bundleIds is set, only those
 * bundles are listed until the user taps the show-all button. A purchase tap by an anonymous user
 * stores the bundle and starts the email sign-in; onActivityResult then records the outcome and
 * onResume opens the confirmation screen.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.core.api.model.Subscription
import co.cytero.core.util.DPLog
import co.cytero.videoapp.EmailAuthActivity
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.SubscriptionsActivity
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.util.ActivityUtil

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class SubscriptionsFragment : BaseSubscriptionsFragment(), SubscriptionsAdapter.Listener {
    @Inject lateinit var subscriptionRepository: ISubscriptionRepository
    /**
     * The unfiltered list from the last load. Null means nothing has been loaded yet, which makes
     * onActivityCreated request the list.
     */
    private var allSubscriptions: List<SubscriptionItem>? = null
    /**
     * Ids that limit which bundles are listed. Null or empty means every bundle is shown.
     */
    var bundleIds: Array<String>? = null
    /**
     * The bundle picked by an anonymous user, kept across the sign-in round trip and the instance
     * state until onResume consumes it.
     */
    private var selectedBundle: Subscription? = null
    private var subscriptionsAdapter: SubscriptionsAdapter? = null
    var from: String? = null
    /**
     * True when sign-in returned RESULT_OK or the user pressed skip. It makes onResume open the
     * stored bundle's confirmation and makes onActivityCreated reload the list.
     */
    private var isAuthSuccess = false

    private val hasBundleIds: Boolean get() = !bundleIds.isNullOrEmpty()
    /**
     * Each of these getters calls findViewById anew on requireView(), so they throw if they are
     * read before onCreateView or after the view is destroyed.
     */
    private val fragmentTitleView get() = requireView().findViewById<TextView>(R.id.fragmentTitleView)
    private val subscriptionsRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.subscriptionsRecyclerView)
    private val fakeActionBar get() = requireView().findViewById<View>(R.id.fakeActionBar)
    private val emptyBundlesView get() = requireView().findViewById<View>(R.id.emptyBundlesView)
    private val showAllBundlesButton get() = requireView().findViewById<View>(R.id.showAllBundlesButton)
    private val couponView get() = requireView().findViewById<TextView>(R.id.couponView)
    private val applyCouponButton get() = requireView().findViewById<View>(R.id.applyCouponButton)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Both request codes are handled the same way. 1086 is the one started by
            // onSubscriptionPurchaseClick.
            1086,
            1090 -> {
                val isAuthOk = resultCode == Activity.RESULT_OK
                // When there is no result Intent, the skip flag counts as false.
                val isSkipClicked = data?.getBooleanExtra("EXTRA_SKIP_BUTTON_CLICKED", false) ?: false
                isAuthSuccess = isAuthOk || isSkipClicked
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must happen here, before onActivityCreated uses subscriptionRepository.
        CyteroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_subscriptions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateFakeActionBar()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        DPLog.checkpoint()
        if (bundleIds != null && bundleIds!!.isNotEmpty()) {
            fragmentTitleView.setText(R.string.subscriptions_for_video_title)
        } else {
            val appName = getString(R.string.app_name)
            fragmentTitleView.text = getString(R.string.subscriptions_default_title, appName)
        }

        subscriptionsRecyclerView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)

        val itemDecoration = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(requireActivity(), R.drawable.divider)!!
        itemDecoration.setDrawable(divider)
        subscriptionsRecyclerView.addItemDecoration(itemDecoration)

        if (savedInstanceState != null) {
            // The cast matches onSaveInstanceState, which stores the list as an ArrayList.
            allSubscriptions = savedInstanceState.getSerializable(KEY_ALL_SUBSCRIPTIONS) as ArrayList<SubscriptionItem>?
            bundleIds = savedInstanceState.getStringArray(KEY_BUNDLE_IDS)
            selectedBundle = savedInstanceState.getSerializable(KEY_SELECTED_SUBSCRIPTION) as? Subscription
            isAuthSuccess = savedInstanceState.getBoolean(KEY_AUTH_SUCCESS, false)
            from = savedInstanceState.getString(KEY_FROM)
        }

        // For this caller the title is hidden. Any other value, including null, keeps it visible.
        if (from == "from_live_event_inactive") {
            fragmentTitleView.visibility = View.GONE
        } else {
            fragmentTitleView.visibility = View.VISIBLE
        }

        val savedSubscriptions = allSubscriptions
        // Even when a saved list exists, a successful sign-in forces a fresh request instead of
        // reusing it.
        if (savedSubscriptions == null || isAuthSuccess) {
            requestSubscriptions()
        } else {
            showSubscriptions(savedSubscriptions)
        }

        // The coupon and show-all listeners are attached once per activity creation, after the
        // first list request has started.
        setupEvents()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateFakeActionBar()
    }

    private fun updateFakeActionBar() {
        // This is also called from onConfigurationChanged, because the visibility depends on
        // orientation and the view may not be rebuilt when it turns.
        fakeActionBar.visibility = if (isLandscape) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putStringArray(KEY_BUNDLE_IDS, bundleIds)
        // The list is copied into an ArrayList because putSerializable needs a Serializable value
        // and the List interface is not one.
        val subscriptionsList = if (allSubscriptions != null)  ArrayList(allSubscriptions!!) else null
        outState.putSerializable(KEY_ALL_SUBSCRIPTIONS, subscriptionsList)
        outState.putSerializable(KEY_SELECTED_SUBSCRIPTION, selectedBundle)
        outState.putSerializable(KEY_AUTH_SUCCESS, isAuthSuccess)
        outState.putString(KEY_FROM, from)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        val lastSelectedBundle = selectedBundle
        // selectedBundle is cleared on the first resume after it is set, so the confirmation opens
        // at most once. If sign-in failed, the choice is simply dropped.
        if (lastSelectedBundle != null) {
            selectedBundle = null
            if (isAuthSuccess) {
                // Posted to the view's queue so that it runs after onResume returns. If the view
                // is null, nothing is posted.
                view?.post { showConfirmFragment(lastSelectedBundle, true, true) }
            }
        }
    }

    override fun getLoadingProgressView(): View {
        return requireView().findViewById<ProgressBar>(R.id.loadingView)
    }

    private fun requestSubscriptions() {
        // The fetch runs on the io scheduler and its result is handled on the main thread. The
        // Disposable is handed to disposeOnDetach.
        val disposable = getSubscriptionObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showSubscriptions,
                        { throwable ->
                            hideLoadingProgress()
                            AlertHelper.toast(requireActivity(), R.string.error_cannot_get_subscriptions)
                        }
                )

        disposeOnDetach(disposable)
    }

    private fun getSubscriptionObservable(): Single<List<SubscriptionItem>> {
        // zip emits only when both requests succeed. An error from either one goes to the error
        // handler in requestSubscriptions, which hides the progress view and shows a toast.
        return Single.zip(subscriptionRepository.getBundles(),
                subscriptionRepository.getNonPurchasedSubscriptions(null),
                BiFunction<List<Subscription>, List<Subscription>, List<SubscriptionItem>> { bundles, nonSubscriptions -> mapItems(bundles, nonSubscriptions) }
        )
    }

    // The result keeps the order and size of bundles. Ids in the second list that are not among
    // the bundles are ignored; a bundle can be subscribed to while it is among the user's
    // non-purchased ones.
    private fun mapItems(bundles: List<Subscription>, nonSubscriptions: List<Subscription>?): List<SubscriptionItem> {
        val result = ArrayList<SubscriptionItem>(bundles.size)

        bundles.forEach { subscription ->
            val canSubscribe = nonSubscriptions?.any { it.id == subscription.id } ?: false
            val item = SubscriptionItem(subscription, canSubscribe)
            result.add(item)
        }

        return result
    }

    override fun onSubscriptionPurchaseClick(subscription: Subscription) {
        val session = Session.getInstance()

        // An anonymous user must sign in or skip first. The bundle is kept so that onResume can
        // continue the purchase afterwards.
        if (session.isAnonymous) {
            selectedBundle = subscription

            val intent = Intent(requireContext(), EmailAuthActivity::class.java)
            intent.putExtra("IGNORE_PROFILE_INFO", true)
            intent.putExtra("extra_from", "from_subscription")
            intent.putExtra("EXTRA_SHOW_SKIP_BUTTON", true)
            startActivityForResult(intent, 1086)
        } else {
            showConfirmFragment(subscription, true, true)
        }
    }

    private fun showSubscriptions(newSubscriptions: List<SubscriptionItem>) {
        hideLoadingProgress()

        allSubscriptions = newSubscriptions

        // The empty view follows the unfiltered list, not the list filtered by bundleIds below.
        if (allSubscriptions?.isEmpty() == true) {
            emptyBundlesView.visibility = View.VISIBLE
        } else {
            emptyBundlesView.visibility = View.INVISIBLE
        }

        var availableSubscriptions: List<SubscriptionItem> = newSubscriptions
        if (hasBundleIds) {
            // For example, with bundleIds ["B"] and items A, B, C, the adapter gets only B, and
            // the show-all button becomes visible.
            availableSubscriptions = availableSubscriptions.filter {
                bundleIds!!.contains(it.subscription.id)
            }
        }

        if (hasBundleIds) {
            showAllBundlesButton.visibility = View.VISIBLE
        }

        // A new adapter is built on every load, so earlier filtering or a show-all expansion is
        // reset.
        subscriptionsAdapter = SubscriptionsAdapter(availableSubscriptions, this)
        subscriptionsRecyclerView.adapter = subscriptionsAdapter
    }

    /**
     * isForceBuy and isAllAnim are passed straight through to the confirmation fragment and to the
     * host activity. If the host is neither activity type, nothing is shown.
     */
    fun showConfirmFragment(bundle: Subscription, isForceBuy: Boolean, isAllAnim: Boolean) {
        val fragment = ConfirmSubscriptionFragment.newInstance(bundle, isForceBuy)
        // Вызываем метод showConfirmSubscriptionScreen() у MainActivity, иначе у SubscriptionsActivity
        (activity as? MainActivity)?.showConfirmSubscriptionScreen(fragment, isAllAnim)
                ?: (activity as? SubscriptionsActivity)?.showConfirmSubscriptionScreen(fragment, isAllAnim)
    }

    /**
     * Price and bundle-content binding is delegated to the base class helpers.
     */
    override fun onBindPrice(item: Item, price: TextView, duration: TextView) {
        bindPriceForSubscription(item, price, duration)
    }

    override fun onBindBundleContent(bundleContent: TextView, item: Item) {
        bindBundleContent(bundleContent, item)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            // The subscription screen is reported to analytics only when the fragment becomes
            // visible, not when it is hidden.
            AnalyticsHelper.goingToScreen(ScreenSelection(Screen.SUBSCRIPTION))
        }
    }

    fun setupEvents() {
        val disposables = listOf<Disposable>(
                RxTextView.textChanges(couponView).subscribe { s ->
                    applyCouponButton.isEnabled = !TextUtils.isEmpty(s)
                },
                RxView.clicks(applyCouponButton).subscribe {
                    ActivityUtil.hideSoftKeyboard(requireActivity(), couponView)
                    // The entered coupon text is not read here. The tap hides the keyboard and
                    // reloads the list.
                    requestSubscriptions()
                },
                RxView.clicks(showAllBundlesButton).subscribe {
                    showAllBundlesButton.visibility = View.GONE
                    // The button is made visible only in showSubscriptions, after the adapter and
                    // allSubscriptions have been assigned. This tap swaps the filtered list for
                    // the full one.
                    subscriptionsAdapter!!.setSubscriptions(allSubscriptions!!)
                }
        )

        for (disposable in disposables) {
            disposeOnDetach(disposable)
        }
    }

    /**
     * Bundle keys used by onSaveInstanceState and read back in onActivityCreated.
     */
    companion object {
        const val KEY_ALL_SUBSCRIPTIONS = "all_subscriptions"
        const val KEY_BUNDLE_IDS = "bundle_ids"
        const val KEY_SELECTED_SUBSCRIPTION = "key_selected_subscription"
        const val KEY_AUTH_SUCCESS = "key_auth_success"
        const val KEY_FROM = "key_from"
    }
}
