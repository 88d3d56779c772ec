package co.cytero.videoapp.paywall.expose.dependencies.network

import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto
import io.reactivex.Single

/**
 * The host app's bundles on sale, as the paywall reads them.
 */
interface ExternalSubscriptionApi {
    fun getSubscriptions(): Single<List<SubscriptionDto>>
}
