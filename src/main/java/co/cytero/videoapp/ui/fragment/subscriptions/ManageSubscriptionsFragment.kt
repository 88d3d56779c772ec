/*
 * Shows the user's purchased subscriptions in a list and lets them cancel recurring ones. The
 * repository is injected in onCreate, the views are found in onCreateView, and then
 * onActivityCreated starts the load and attaches the adapter. The loaded list reaches the inner
 * adapter on the main thread, and its size decides whether the empty view shows. A row's cancel
 * click passes through a confirm dialog to unsubscribe, and a successful unsubscribe reloads the
 * whole list. Both repository requests are handed to disposeOnDetach, and the landscape-only fake
 * action bar is reapplied after view creation and on each configuration change.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.core.api.model.PurchasedSubscription
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.util.AlertHelper

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.DateFormat

import javax.inject.Inject

class ManageSubscriptionsFragment : BaseSubscriptionsFragment() {

    /**
     * Set by the application component in onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var subscriptionRepository: ISubscriptionRepository

    /**
     * Built along with the fragment, so it holds no items until a load succeeds.
     */
    private val adapter = SubscriptionsAdapter()

    /**
     * These lateinit views are assigned in onCreateView; reading them before that throws.
     */
    private lateinit var subscriptionsView: RecyclerView
    private lateinit var loadingView: View
    private lateinit var emptyView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before onActivityCreated, which is where subscriptionRepository is
        // first read.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_manage_subscriptions, container, false)

        subscriptionsView = view.findViewById(R.id.subscriptions)
        loadingView = view.findViewById(co.cytero.videoapp.R.id.loadingView)
        emptyView = view.findViewById(R.id.empty)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateFakeActionBar()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs on every creation, a restored one too, since each new adapter starts with no items.
        requestPurchasedSubscriptions()

        val mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        subscriptionsView.layoutManager = mLayoutManager

        subscriptionsView.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        // Drawable alpha runs from 0 to 255, so 128 draws the divider at about half opacity.
        val divider = ContextCompat.getDrawable(activity!!, R.drawable.divider)!!
        divider.alpha = 128
        dividerItemDecoration.setDrawable(divider)
        subscriptionsView.addItemDecoration(dividerItemDecoration)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateFakeActionBar()
    }

    private fun updateFakeActionBar() {
        // Looks the bar up from the fragment's view on each call, so it needs that view to exist;
        // onViewCreated is the first callback where it does.
        val fakeActionBar = view!!.findViewById<View>(R.id.fakeActionBar)!!
        fakeActionBar.visibility = if (isLandscape) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        // The title is set only when the host AppCompatActivity has a support action bar; the cast
        // assumes the host is one.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.let {
            it.title = getString(R.string.subscriptions_ab_title)
        }
    }

    /**
     * Gives the base class the loadingView that was inflated in onCreateView.
     */
    override fun getLoadingProgressView(): View? = loadingView

    private fun requestPurchasedSubscriptions() {
        showLoadingProgress()
        // The result is observed on the main thread, so the adapter and emptyView are only changed
        // there.
        val d = subscriptionRepository.getPurchasedBundles()
                .observeOn(AndroidSchedulers.mainThread())
                .map(SubscriptionsMapper)
                .subscribe({ purchased ->
                    hideLoadingProgress()
                    adapter.setSubscriptions(purchased)
                    // An empty list shows emptyView. A failed load only toasts and leaves both the
                    // adapter's items and emptyView as they were.
                    emptyView.visibility = if (purchased.isEmpty()) View.VISIBLE else View.GONE
                }, {
                    hideLoadingProgress()
                    AlertHelper.toast(activity, R.string.error_cannot_get_purchased_subscriptions)
                })
        disposeOnDetach(d)
    }

    /**
     * Shows a modal loader first and dismisses it on every outcome. On success the list is
     * requested again so that the row shows its new status. A null purchaseId sends no request and
     * shows the same error toast as a failed call.
     */
    private fun unsubscribe(item: PurchasedSubscription) {
        val pdw = AlertHelper.showModalLoading(activity)
        val purchaseId = item.purchaseId
        if (purchaseId != null) {
            val d = subscriptionRepository.unsubscribe(purchaseId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        pdw.dismiss()
                        requestPurchasedSubscriptions()
                    }, {
                        pdw.dismiss()
                        AlertHelper.toast(activity, R.string.error_unsubscription)
                    })
            disposeOnDetach(d)
        } else {
            pdw.dismiss()
            AlertHelper.toast(activity, R.string.error_unsubscription)
        }
    }

    internal inner class SubscriptionsAdapter : RecyclerView.Adapter<SubscriptionViewHolder>() {

        private var items: List<PurchasedSubscription>? = null

        internal fun setSubscriptions(subscriptions: List<PurchasedSubscription>) {
            items = subscriptions
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
            val itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_purchased_subscription, parent, false)
            return SubscriptionViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
            // While items is null, getItemCount returns 0, and this early return skips binding.
            val subscription = items?.get(position) ?: return

            holder.title.text = subscription.title
            holder.bindStatus(subscription)

            // Packs the channels, plan type and both prices into an Item so that bindBundleContent
            // and bindPriceForPurchased can fill the content and price views.
            val item = Item(subscription.channels, subscription.planType, subscription.price, subscription.annualPrice)
            bindBundleContent(holder.content, item)
            bindPriceForPurchased(item, holder.price)

            // unsubscribe runs only after the confirm dialog's OK. A click alone never cancels
            // anything.
            RxView.clicks(holder.cancel)
                    .flatMap { AlertHelper.confirm(activity, R.string.cancel_subscription_confirm) }
                    .filter { it }
                    .subscribe { unsubscribe(subscription) }

        }

        override fun getItemCount() = items?.size ?: 0

    }

    /**
     * This inner class shadows the top-level SubscriptionViewHolder of the same package, so inside
     * this fragment that name resolves to this class and its fields.
     */
    internal inner class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title = itemView.findViewById<TextView>(R.id.title)
        var content = itemView.findViewById<TextView>(R.id.content)
        var status = itemView.findViewById<TextView>(R.id.status)
        var cancelContainer = itemView.findViewById<View>(R.id.cancel_container)
        var cancel = itemView.findViewById<View>(R.id.cancel)
        var price = itemView.findViewById<TextView>(co.cytero.videoapp.R.id.price)

        /**
         * Each branch sets both status and cancelContainer, because recycled rows would otherwise
         * keep the previous row's visibility. A non-recurring subscription hides both, a
         * "canceled" status shows the text and hides cancel, and any other status shows cancel and
         * hides the text.
         */
        fun bindStatus(sub: PurchasedSubscription) {
            if (!sub.isRecurring) {
                cancelContainer.visibility = View.GONE
                status.visibility = View.GONE
                return
            }

            if (sub.purchaseStatus == "canceled") {
                val sb = StringBuilder()
                sb.append(getString(R.string.sub_canceled))

                // For example, a canceled subscription with purchaseAvailableTo set gets
                // sub_canceled followed by sub_ends_format, filled with the date in the locale's
                // medium style. If formatting throws, the error is logged and the text keeps only
                // the sub_canceled part.
                if (sub.purchaseAvailableTo != null) {
                    try {
                        val df = DateFormat.getDateInstance(DateFormat.MEDIUM)
                        sb.append(getString(R.string.sub_ends_format, df.format(sub.purchaseAvailableTo)))
                    } catch (e: Exception) {
                        DPLog.e(e, e.message)
                    }

                }

                status.text = sb.toString()
                status.visibility = View.VISIBLE
                cancelContainer.visibility = View.GONE
            } else {
                status.visibility = View.GONE
                cancelContainer.visibility = View.VISIBLE
            }
        }
    }

}
