package co.cytero.di.modules.paywall

import co.cytero.common.patterns.Mapper
import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

/**
 * Turns the app's bundles into the paywall's: the plan type is how often the bundle is paid, and
 * an annual plan's price is the annual one.
 */
@Module
object PayWallSubscriptionMappersModule {

    @Provides
    @JvmStatic
    fun provideSubscriptionMapper(): Mapper<Subscription, SubscriptionDto> = object : Mapper<Subscription, SubscriptionDto> {
        override fun map(from: Subscription) = SubscriptionDto(
            from.id, from.productId, from.name, if (from.planType == Subscription.PLAN_ANNUAL) from.annualPrice else from.price,
            from.planType, from.trialDuration, from.trialDurationUnit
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
