/*
 * Binds PayWallSubscriptionRepository to PayWallSubscriptionRepositoryImpl over the external
 * subscription API. The method is unscoped, so each request makes a new repository. JvmStatic lets
 * Java callers invoke it statically.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.data.repository

import co.cytero.videoapp.paywall.data.repository.PayWallSubscriptionRepositoryImpl
import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object PayWallSubscriptionRepositoryModule {

    @JvmStatic
    @Provides
    fun provideSubscriptionRepository(
        subscriptionApi: ExternalSubscriptionApi
    ): PayWallSubscriptionRepository = PayWallSubscriptionRepositoryImpl(subscriptionApi)
}
