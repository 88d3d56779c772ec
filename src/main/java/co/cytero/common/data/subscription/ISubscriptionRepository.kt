/*
 * Each call answers once through an RxJava Single, with either one value or an error.
 */
package co.cytero.common.data.subscription

import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.request.ReceiptRequest
import co.cytero.core.api.model.response.PurchasedBundlesResponse
import co.cytero.core.api.model.response.SubscribeResponse
import io.reactivex.Single

/**
 * The bundles on sale and the user's purchases of them.
 */
interface ISubscriptionRepository {

    fun subscribe(receiptRequest: ReceiptRequest): Single<SubscribeResponse>

    /**
     * The answer's value is typed Any, so callers learn only whether the call succeeded.
     */
    fun unsubscribe(purchaseId: String): Single<Any>

    fun getPurchasedBundles(): Single<PurchasedBundlesResponse>

    fun getNonPurchasedSubscriptions(coupon: String?): Single<List<Subscription>>

    fun getBundles(): Single<List<Subscription>>
}
