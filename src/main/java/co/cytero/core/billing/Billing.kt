package co.cytero.core.billing

import co.cytero.videoapp.services.purchase.PurchaseService
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The store's billing: purchases made on this device and the progress of a new purchase.
 */
interface Billing {

    val purchaseStatus: Observable<BillingPurchasesStatus>

    val purchases: Single<List<PurchaseData>>

    fun purchase(request: PurchaseService.PurchaseRequest)

    fun acknowledgePurchase(token: String)
}
