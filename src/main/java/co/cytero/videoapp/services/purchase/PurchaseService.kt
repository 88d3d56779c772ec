package co.cytero.videoapp.services.purchase

import co.cytero.core.util.ActivityHolder
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Buys subscription bundles through the store billing and reports each purchase's progress.
 */
interface PurchaseService {

    fun getStatus(): PublishSubject<PurchaseStatus>

    /**
     * Sends the receipts of the store's purchases to the server.
     */
    fun synchronizePurchases(): Completable

    /**
     * Readies the service for a new session: its purchases are synchronized first.
     */
    fun initService(): Observable<Unit>

    fun purchaseItem(request: PurchaseRequest)

    class PurchaseRequest(
        val activity: ActivityHolder,
        val productId: String,
        val subscriptionId: String,
        val paymentFreq: String
    )

    sealed class PurchaseStatus {
        object Initiated : PurchaseStatus()
        class Completed(val success: Boolean) : PurchaseStatus()
        object Failed : PurchaseStatus()
        object Cancelled : PurchaseStatus()
    }
}
