/*
 * Adapts app services to the paywall's external interfaces: a new session service, a subscription
 * API over the bundle repository and the list mapper, and a funnel provider that reads the current
 * consumer. None of these bindings is scoped, so each injection gets a fresh instance.
 */
package co.cytero.di.modules.paywall

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.common.patterns.Mapper
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.api.model.Subscription
import co.cytero.di.dependencies.paywall.services.UserSessionServiceImpl
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalUserSessionService

import dagger.Module
import dagger.Provides

import io.reactivex.Single

import kotlin.jvm.JvmStatic

/**
 * What the paywall takes from the app: the session, the bundles on sale and the consumer's funnel.
 */
@Module(includes = [PayWallSubscriptionMappersModule::class])
object PayWallDependenciesModule {

    @Provides
    @JvmStatic
    fun provideUserSessionService(): ExternalUserSessionService = UserSessionServiceImpl()

    @Provides
    @JvmStatic
    fun provideSubscriptionApi(
        subscriptionRepository: ISubscriptionRepository,
        mapper: Mapper<List<Subscription>, List<SubscriptionDto>>,
        schedulers: SchedulersSet
    ): ExternalSubscriptionApi = object : ExternalSubscriptionApi {
        // getBundles() runs only when getSubscriptions() is called. observeOn moves only the
        // downstream work, the mapping, onto the computation scheduler; it does not affect where
        // the repository work starts.
        override fun getSubscriptions(): Single<List<SubscriptionDto>> =
            subscriptionRepository.getBundles().observeOn(schedulers.computation).map(mapper::map)
    }

    @Provides
    @JvmStatic
    fun provideFunnelService(): ExternalFunnelProvider = object : ExternalFunnelProvider {
        // Read on every call rather than at construction, so a consumer loaded later is seen. A
        // missing consumer, funnel or bundle id yields null.
        override fun getBundleId(): String? = DataProvider.getInstance().consumer?.funnel?.bundleId
    }
}
