/*
 * Binds each SubscriptionItem to a row inflated from item_subscription. The title is set directly,
 * the description and trial go through the holder, and the price and bundle contents go through
 * the listener.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.R

/**
 * The bundles on sale. A row the user can still subscribe to starts a purchase when tapped; the
 * screen binds prices and bundle contents.
 */
class SubscriptionsAdapter(
    private var subscriptions: List<SubscriptionItem>,
    private val listener: Listener
) : RecyclerView.Adapter<SubscriptionViewHolder>() {

    interface Listener {
        fun onSubscriptionPurchaseClick(subscription: Subscription)

        fun onBindPrice(item: Item, price: android.widget.TextView, duration: android.widget.TextView)

        fun onBindBundleContent(bundleContent: android.widget.TextView, item: Item)
    }

    /**
     * Replaces the whole list and redraws every row; no item-level difference is computed.
     */
    fun setSubscriptions(subscriptions: List<SubscriptionItem>) {
        this.subscriptions = subscriptions
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_subscription, parent, false)
        return SubscriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        val subscriptionItem = subscriptions[position]
        val subscription = subscriptionItem.subscription
        // The item property is rebuilt on every read, so it is read once here. Its isPurchase is
        // the inverse of canSubscribe.
        val item = subscriptionItem.item
        holder.title.text = subscription.name
        holder.bindDescription(subscription.description)
        holder.bindTrial(subscription, item.isPurchase)
        listener.onBindPrice(item, holder.price, holder.duration)
        listener.onBindBundleContent(holder.bundleContent, item)
        // The click listener is set or cleared on every bind because holders are recycled. Without
        // the clear, a row for an owned bundle could keep the purchase action of the bundle it
        // showed before.
        if (subscriptionItem.canSubscribe) {
            holder.root.setOnClickListener { listener.onSubscriptionPurchaseClick(subscription) }
        } else {
            holder.root.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int = subscriptions.size
}
