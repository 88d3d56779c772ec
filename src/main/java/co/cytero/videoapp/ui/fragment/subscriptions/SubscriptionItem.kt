package co.cytero.videoapp.ui.fragment.subscriptions

import co.cytero.core.api.model.Subscription
import java.io.Serializable

/**
 * A bundle in the subscriptions list; canSubscribe is false once the user holds it.
 */
class SubscriptionItem(val subscription: Subscription, val canSubscribe: Boolean) : Serializable {
    val item: Item
        get() = Item(subscription.channels.toList(), subscription.planType, subscription.price, subscription.annualPrice, !canSubscribe)
}
