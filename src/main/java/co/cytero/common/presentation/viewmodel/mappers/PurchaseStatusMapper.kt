/*
 * The when is an expression with no else, so it must cover every purchase status. A new status
 * stops the build until it is mapped here.
 */
package co.cytero.common.presentation.viewmodel.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.videoapp.R
import co.cytero.videoapp.services.purchase.PurchaseService

/**
 * Turns a purchase's progress into what the screens show. A purchase whose receipt the server did
 * not accept counts as failed.
 */
class PurchaseStatusMapper(
    private val stringResources: StringResources
) : Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> {

    /**
     * Each message is looked up through StringResources on every map call and is not cached.
     */
    override fun map(from: PurchaseService.PurchaseStatus): PresentationPurchaseStatus = when (from) {
        PurchaseService.PurchaseStatus.Initiated -> PresentationPurchaseStatus.Initiated
        PurchaseService.PurchaseStatus.Cancelled -> PresentationPurchaseStatus.Cancelled
        PurchaseService.PurchaseStatus.Failed ->
            PresentationPurchaseStatus.Failed(stringResources.getString(R.string.purchase_failed))
        is PurchaseService.PurchaseStatus.Completed ->
            if (from.success) {
                // Both failure paths end as Failed but carry different messages: purchase_failed
                // for a failed purchase, and purchase_not_confirmed for a completed one whose
                // success is false.
                PresentationPurchaseStatus.Completed(stringResources.getString(R.string.purchase_completed))
            } else {
                PresentationPurchaseStatus.Failed(stringResources.getString(R.string.purchase_not_confirmed))
            }
    }
}
