package co.cytero.common.presentation.models

/**
 * A purchase's state as a screen shows it, with the message to show.
 */
sealed class PresentationPurchaseStatus {
    object Initiated : PresentationPurchaseStatus()
    class Completed(val message: String) : PresentationPurchaseStatus()
    class Failed(val message: String) : PresentationPurchaseStatus()
    object Cancelled : PresentationPurchaseStatus()
}
