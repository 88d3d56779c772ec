/*
 * Binds PerksService to PerksServiceImpl, which needs the subscription repository and the external
 * funnel provider. The binding is unscoped, so each request builds a new service from whatever
 * values it is given.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.domain.services

import co.cytero.videoapp.paywall.data.services.PerksServiceImpl
import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository
import co.cytero.videoapp.paywall.domain.services.PerksService
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object PayWallServicesModule {

    @JvmStatic
    @Provides
    fun providePerksService(
        subscriptionRepository: PayWallSubscriptionRepository,
        funnelProvider: ExternalFunnelProvider
    ): PerksService = PerksServiceImpl(subscriptionRepository, funnelProvider)
}
