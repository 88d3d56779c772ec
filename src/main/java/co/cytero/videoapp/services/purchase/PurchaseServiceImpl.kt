/*
 * Bridges the billing layer to the subscription backend and reports purchase progress to
 * listeners. Billing status events go to analytics and to a status subject. Each successful
 * billing event sends a receipt to the repository; once the repository accepts it, the purchase
 * token is acknowledged and a Completed status carrying the outcome is emitted.
 * synchronizePurchases resends receipts for every existing purchase that matches a known bundle,
 * then refreshes the funnel purchased flag in the session. initService runs that synchronization
 * and then emits a single Unit.
 */
package co.cytero.videoapp.services.purchase

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.core.analytics.Analytics
import co.cytero.core.api.model.Subscription
import co.cytero.core.api.model.request.ReceiptRequest
import co.cytero.core.api.model.response.SubscribeResponse
import co.cytero.core.billing.Billing
import co.cytero.core.billing.BillingPurchasesStatus
import co.cytero.core.billing.PurchaseData
import co.cytero.core.util.DPLog
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.data.Session
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

class PurchaseServiceImpl(
    private val subscriptionRepository: ISubscriptionRepository,
    private val billing: Billing,
    private val disposables: GlobalDisposable,
    private val funnelPurchasesStatusUpdater: FunnelPurchasesStatusUpdater
) : PurchaseService {

    private val tag: String = "PurchaseServiceImpl"

    /**
     * A PublishSubject replays nothing, so callers of getStatus only see events emitted after they
     * subscribe; the init block's subscriptions are what feed it.
     */
    private val status: PublishSubject<PurchaseService.PurchaseStatus> = PublishSubject.create()

    override fun getStatus(): PublishSubject<PurchaseService.PurchaseStatus> {
        return status
    }

    init {
        // The Initiated status is emitted in doOnNext, before the analytics tracking runs for the
        // same event.
        disposables += billing.purchaseStatus.ofType(BillingPurchasesStatus.Initiated::class.java)
            .doOnNext { status.onNext(PurchaseService.PurchaseStatus.Initiated) }
            .subscribeNoErrors(::trackPurchaseInitiated)

        // Purchased events are also Success events, so they are tracked here and then also
        // submitted as receipts by the Success stream below.
        disposables += billing.purchaseStatus.ofType(BillingPurchasesStatus.Success.Purchased::class.java)
            .subscribeNoErrors(::trackPurchaseSuccess)

        disposables += billing.purchaseStatus.ofType(BillingPurchasesStatus.Failed::class.java).subscribeNoErrors {
            status.onNext(PurchaseService.PurchaseStatus.Failed)
        }

        disposables += billing.purchaseStatus.ofType(BillingPurchasesStatus.Cancelled::class.java)
            .subscribeNoErrors {
                status.onNext(PurchaseService.PurchaseStatus.Cancelled)
            }

        // switchMap drops a receipt submission still in flight when a newer Success arrives, so
        // only the latest submission produces a Completed status. The token is acknowledged only
        // after the repository accepts the receipt; a failed submission maps to false and is not
        // acknowledged.
        val completedSource = billing.purchaseStatus.ofType(BillingPurchasesStatus.Success::class.java).switchMap {
            submitReceiptRequest(ReceiptRequest(it.bundleId, it.paymentFrequency, it.data)).doOnSuccess { _ ->
                billing.acknowledgePurchase(it.data.token)
            }.map { true }.onErrorReturn { false }.toObservable()
        }

        // Completed carries true when the receipt was accepted, and false when submission failed.
        disposables += completedSource.subscribeNoErrors {
            status.onNext(PurchaseService.PurchaseStatus.Completed(it))
        }

    }

    /** @inheritdoc */
    override fun synchronizePurchases(): Completable =
        buildReceiptsToSynchronize().flatMapCompletable { list ->
            if (list.isEmpty()) {
                return@flatMapCompletable Completable.complete()
            } else {
                // Each request's error becomes false and is then discarded, so merge never fails
                // because of one receipt and the others still run; three receipts with one
                // rejected still complete normally.
                val requests: ArrayList<Completable> = ArrayList(list.size)
                for (receiptRequest in list) {
                    requests.add(submitReceiptRequest(receiptRequest).map { true }.onErrorReturn { false }.ignoreElement())
                }
                return@flatMapCompletable Completable.merge(requests)
            }
        }.doOnError {
            // Only failures from building the list reach here, such as billing.purchases or
            // getBundles erroring; onErrorComplete then lets the funnel update run anyway.
            DPLog.et(tag, it, "Purchases synchronization failed")
        }
            .onErrorComplete()
            .andThen(funnelPurchasesStatusUpdater.update())

    /** @inheritdoc */
    override fun initService(): Observable<Unit> = synchronizePurchases().andThen(Observable.just(Unit))

    /** @inheritdoc */
    override fun purchaseItem(request: PurchaseService.PurchaseRequest) {
        // The outcome arrives through billing.purchaseStatus, which the init block turns into
        // status events.
        billing.purchase(request)
    }

    /**
     * zip waits for both the purchase list and the bundle list, and fails if either source fails.
     */
    private fun buildReceiptsToSynchronize(): Single<List<ReceiptRequest>> =
        Single.zip(
            billing.purchases,
            subscriptionRepository.getBundles(),
            BiFunction { purchaseList: List<PurchaseData>, bundleList: List<Subscription> ->
                val bundleMap = bundleList.associateBy { it.productId }
                // Purchases whose sku matches no bundle, or whose bundle has no plan type,
                // are left out. An empty result completes without any requests.
                purchaseList.mapNotNull {
                    // associateBy keeps the last bundle for each productId, so with duplicate
                    // product ids the later bundle supplies both id and plan type; the !! cannot
                    // fail because the same key was just found.
                    bundleMap[it.sku]?.planType?.let { frequency ->
                        ReceiptRequest(bundleId = bundleMap[it.sku]!!.id, planType = frequency, purchase = it)
                    }
                }
            }
        )

    /**
     * Logs both outcomes but passes the error on, so each caller decides how a failed subscribe is
     * handled.
     */
    private fun submitReceiptRequest(receiptRequest: ReceiptRequest): Single<SubscribeResponse> {
        return subscriptionRepository.subscribe(receiptRequest).doOnSuccess {
            DPLog.dt(tag, "Purchase has been synchronized: ${receiptRequest.bundleId}")
        }.doOnError {
            DPLog.et(tag, it, "Purchase synchronization failed: ${receiptRequest.bundleId}")
        }
    }

    private fun trackPurchaseInitiated(statusBilling: BillingPurchasesStatus.Initiated) {
        Analytics.trackPurchaseInitiated(
            statusBilling.bundleId,
            statusBilling.paymentFrequency,
            statusBilling.currency,
            statusBilling.price
        )
    }

    private fun trackPurchaseSuccess(statusBilling: BillingPurchasesStatus.Success.Purchased) {
        Analytics.trackPurchase(
            statusBilling.bundleId,
            statusBilling.paymentFrequency,
            statusBilling.currency,
            statusBilling.price
        )
    }

    /**
     * Supposed to update the funnel purchases status in the [Session].
     */
    interface FunnelPurchasesStatusUpdater {

        fun update(): Completable

        class Impl(
            private val subscriptionRepository: ISubscriptionRepository
        ) : FunnelPurchasesStatusUpdater {

            /**
             * Completes without any repository call when there is no consumer or no funnel. A null
             * or empty items list sets the flag to false and any other list sets it to true;
             * errors are swallowed and leave the session unchanged.
             */
            override fun update(): Completable =
                DataProvider.getInstance().consumer?.funnel?.let {
                    subscriptionRepository
                        .getPurchasedBundles()
                        .map { purchasedBundles ->
                            purchasedBundles.items?.isEmpty()?.not() ?: false
                        }
                        .doOnSuccess { Session.getInstance().setFunnelPurchased(it) }
                        .ignoreElement()
                        .onErrorComplete()
                } ?: Completable.complete()
        }
    }
}
