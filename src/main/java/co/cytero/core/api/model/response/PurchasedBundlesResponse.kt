/*
 * Bought bundles; bundles reads a missing items list as empty, never as null.
 */
package co.cytero.core.api.model.response

import co.cytero.core.api.model.PurchasedSubscription

/**
 * The bundles the user bought.
 */
class PurchasedBundlesResponse(val items: List<PurchasedSubscription>? = null) {
    val bundles: List<PurchasedSubscription>
        get() = items.orEmpty()
}
