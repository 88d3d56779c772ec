package co.cytero.videoapp.ui.fragment.subscriptions

import co.cytero.core.api.model.PurchasedSubscription
import co.cytero.core.api.model.response.PurchasedBundlesResponse
import io.reactivex.functions.Function

/**
 * The bought bundles of a purchased-bundles answer, for the manage screen's list.
 */
object SubscriptionsMapper : Function<PurchasedBundlesResponse, List<PurchasedSubscription>> {
    override fun apply(response: PurchasedBundlesResponse): List<PurchasedSubscription> = response.bundles
}
