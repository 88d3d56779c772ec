/*
 * Wraps CyteroApi calls for subscriptions, purchases and bundles. Each method returns the API's
 * Single with subscribeOn(Schedulers.io()). The network call therefore starts on the IO scheduler
 * whichever thread subscribes, while results arrive on whatever thread the API call emits on.
 */
package co.cytero.common.data.subscription

import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.request.ReceiptRequest
import co.cytero.core.api.model.request.UnsubscribeRequest
import co.cytero.core.api.model.response.PurchasedBundlesResponse
import co.cytero.core.api.model.response.SubscribeResponse
import co.cytero.videoapp.api.CyteroApi

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SubscriptionRepository(private val mCyteroApi: CyteroApi) : ISubscriptionRepository {

    override fun subscribe(receiptRequest: ReceiptRequest): Single<SubscribeResponse> = mCyteroApi.subscribe(receiptRequest).subscribeOn(Schedulers.io())

    /**
     * The purchase id is wrapped in an UnsubscribeRequest, and the response body is exposed
     * untyped as Any.
     */
    override fun unsubscribe(purchaseId: String): Single<Any> = mCyteroApi.unsubscribe(UnsubscribeRequest(purchaseId)).subscribeOn(Schedulers.io())

    override fun getPurchasedBundles(): Single<PurchasedBundlesResponse> = mCyteroApi.purchasedBundles.subscribeOn(Schedulers.io())

    override fun getNonPurchasedSubscriptions(coupon: String?):
            Single<List<Subscription>> {
        // A null or empty coupon uses the plain non-purchased endpoint; any other coupon selects
        // the coupon-specific endpoint.
        return (if (coupon.isNullOrEmpty()) mCyteroApi.nonPurchasedSubscriptions else mCyteroApi.getNonPurchasedSubscriptionsForCoupon(coupon)).subscribeOn(Schedulers.io())
    }

    override fun getBundles(): Single<List<Subscription>> = mCyteroApi.bundles.subscribeOn(Schedulers.io())
}
