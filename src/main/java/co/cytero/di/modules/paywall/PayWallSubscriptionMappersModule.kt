package co.cytero.di.modules.paywall

import co.cytero.common.patterns.Mapper
import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

/**
 * Turns the app's bundles into the paywall's: the plan type is how often the bundle is paid.
 */
@Module
object PayWallSubscriptionMappersModule {

    @Provides
    @JvmStatic
    fun provideSubscriptionMapper(): Mapper<Subscription, SubscriptionDto> = object : Mapper<Subscription, SubscriptionDto> {
        override fun map(from: Subscription) = SubscriptionDto(
            from.id, from.productId, from.planType, from.trialDuration, from.trialDurationUnit
        )
    }

    @Provides
    @JvmStatic
    fun provideSubscriptionsMapper(
        mapper: Mapper<Subscription, SubscriptionDto>
    ): Mapper<List<Subscription>, List<SubscriptionDto>> = object : Mapper<List<Subscription>, List<SubscriptionDto>> {
        override fun map(from: List<Subscription>) = from.map(mapper::map)
    }
}
