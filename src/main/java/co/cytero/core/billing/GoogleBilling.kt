/*
 * Wraps a Play BillingClient in Rx. purchase connects, loads the subscription SkuDetails for the
 * product, remembers the request and SKU, emits Initiated and launches the flow. The store's
 * answer then arrives in onPurchasesUpdated, which uses the remembered request and SKU to emit
 * Purchased, Failed or Cancelled. purchases connects and lists owned subscriptions. All statuses
 * go through one PublishSubject, so observers see only the events sent after they subscribe.
 */
package co.cytero.core.billing

import android.content.Context
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.videoapp.services.purchase.PurchaseService
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * [Billing] over Google Play Billing.
 */
class GoogleBilling(context: Context, private val disposables: GlobalDisposable) : Billing, PurchasesUpdatedListener {

    /**
     * Only onNext is ever called: failures are sent as Failed events, and the stream never errors
     * or completes.
     */
    private val status: PublishSubject<BillingPurchasesStatus> = PublishSubject.create()

    /**
     * This object receives the store's purchase updates through setListener.
     */
    private val client: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * Set once the SKU has loaded and read in onPurchasesUpdated. They are never cleared, so a
     * later update reuses the last request and SKU.
     */
    private var pendingRequest: PurchaseService.PurchaseRequest? = null
    private var pendingSku: SkuDetails? = null

    override val purchaseStatus: Observable<BillingPurchasesStatus> = status

    /**
     * Each access builds a new Single, and nothing runs until it is subscribed. A non-OK query
     * result errors with a BillingException that holds the response code.
     */
    override val purchases: Single<List<PurchaseData>>
        get() = connect().andThen(Single.create { emitter ->
            client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, list ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    emitter.onSuccess(list.map { it.toPurchaseData() })
                } else {
                    emitter.tryOnError(BillingException(result.responseCode))
                }
            }
        })

    /**
     * A connection or SKU-loading error becomes a Failed event. The subscription is kept in
     * disposables.
     */
    override fun purchase(request: PurchaseService.PurchaseRequest) {
        disposables += connect().andThen(skuDetails(request.productId)).subscribe({ sku ->
            pendingRequest = request
            pendingSku = sku
            status.onNext(
                BillingPurchasesStatus.Initiated(request.subscriptionId, request.paymentFreq, sku.priceCurrencyCode, sku.price())
            )
            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build()
            // If the flow cannot launch, Failed follows the Initiated event that was already sent.
            if (client.launchBillingFlow(request.activity.activity, flowParams).responseCode != BillingClient.BillingResponseCode.OK) {
                status.onNext(BillingPurchasesStatus.Failed)
            }
        }, {
            status.onNext(BillingPurchasesStatus.Failed)
        })
    }

    /**
     * The callback is empty, so the acknowledgement's outcome is not reported.
     */
    override fun acknowledgePurchase(token: String) {
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) { }
    }

    /**
     * USER_CANCELED is checked first, so it becomes Cancelled although it is not OK. Any other
     * non-OK code, or a missing request, SKU or purchase list, gives Failed. Otherwise one
     * Purchased event goes out per purchase, each with the remembered bundle and frequency and the
     * SKU's currency and price.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val request = pendingRequest
        val sku = pendingSku
        when {
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                status.onNext(BillingPurchasesStatus.Cancelled)
            result.responseCode != BillingClient.BillingResponseCode.OK || request == null || sku == null || purchases.isNullOrEmpty() ->
                status.onNext(BillingPurchasesStatus.Failed)
            else -> purchases.forEach {
                status.onNext(
                    BillingPurchasesStatus.Success.Purchased(
                        request.subscriptionId, request.paymentFreq, it.toPurchaseData(), sku.priceCurrencyCode, sku.price()
                    )
                )
            }
        }
    }

    /**
     * Completes at once when the client is ready; otherwise it starts a connection. tryOnError
     * ignores a disconnect that comes after the emitter has already finished.
     */
    private fun connect(): Completable = Completable.create { emitter ->
        if (client.isReady) {
            emitter.onComplete()
        } else {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        emitter.onComplete()
                    } else {
                        emitter.tryOnError(BillingException(result.responseCode))
                    }
                }

                override fun onBillingServiceDisconnected() {
                    emitter.tryOnError(BillingException(BillingClient.BillingResponseCode.ERROR))
                }
            })
        }
    }

    /**
     * Queries one SUBS product. An OK answer with an empty list is also an error, carrying the OK
     * code.
     */
    private fun skuDetails(productId: String): Single<SkuDetails> = Single.create { emitter ->
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId)).setType(BillingClient.SkuType.SUBS).build()
        client.querySkuDetailsAsync(params) { result, details ->
            val sku = details?.firstOrNull()
            if (result.responseCode == BillingClient.BillingResponseCode.OK && sku != null) {
                emitter.onSuccess(sku)
            } else {
                emitter.tryOnError(BillingException(result.responseCode))
            }
        }
    }

    /**
     * priceAmountMicros is in millionths; for example, 4990000 gives 4.99.
     */
    private fun SkuDetails.price(): Double = priceAmountMicros / 1_000_000.0

    /**
     * Uses the purchase's first SKU, or an empty string if it lists none.
     */
    private fun Purchase.toPurchaseData(): PurchaseData =
        PurchaseData(skus.firstOrNull() ?: "", originalJson, signature, purchaseToken)

    /**
     * Carries the raw BillingResponseCode so callers can inspect it.
     */
    class BillingException(val responseCode: Int) : Exception("Billing response code $responseCode")
}
