/*
 * Declares what the paywall module needs from the app that hosts it: a user session service, a
 * subscription API, app and string resources, schedulers, a purchase service and a funnel
 * provider. Each method returns one instance, and the implementer decides how it is built and
 * whether it is shared.
 */
package co.cytero.videoapp.paywall.expose.dependencies.di

import co.cytero.common.platform.AppResources
import co.cytero.common.platform.StringResources
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalUserSessionService
import co.cytero.videoapp.services.purchase.PurchaseService

interface PayWallDependencies {
    fun provideUserSessionService(): ExternalUserSessionService
    fun provideSubscriptionApi(): ExternalSubscriptionApi
    fun provideCyteroResources(): AppResources
    fun provideSchedulersSet(): SchedulersSet
    fun provideStringResources(): StringResources
    fun provideIPurchaseService(): PurchaseService
    fun provideFunnelService(): ExternalFunnelProvider
}
