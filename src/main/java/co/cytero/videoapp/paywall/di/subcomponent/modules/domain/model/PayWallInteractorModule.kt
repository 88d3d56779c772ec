/*
 * Dagger module that builds the pay-wall interactor. It includes the subscription repository,
 * video repository and services modules, so their bindings reach any component that installs this
 * one. The purchase service, funnel provider and user session service must be bound elsewhere in
 * that component.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.domain.model

import co.cytero.videoapp.paywall.di.subcomponent.modules.data.repository.PayWallSubscriptionRepositoryModule
import co.cytero.videoapp.paywall.di.subcomponent.modules.data.repository.PayWallVideoRepositoryModule
import co.cytero.videoapp.paywall.di.subcomponent.modules.domain.services.PayWallServicesModule
import co.cytero.videoapp.paywall.domain.interactor.PayWallInteractor
import co.cytero.videoapp.paywall.domain.interactor.impl.PayWallInteractorImpl
import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository
import co.cytero.videoapp.paywall.domain.repositories.PayWallVideoRepository
import co.cytero.videoapp.paywall.domain.services.PerksService
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalUserSessionService
import co.cytero.videoapp.services.purchase.PurchaseService

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

@Module(
    includes = [
        PayWallSubscriptionRepositoryModule::class,
        PayWallVideoRepositoryModule::class,
        PayWallServicesModule::class
    ]
)
object PayWallInteractorModule {

    @JvmStatic
    @Provides
    fun provideInteractor(
        subscriptionRepository: PayWallSubscriptionRepository,
        videoRepository: PayWallVideoRepository,
        perksService: PerksService,
        purchaseService: PurchaseService,
        funnelProvider: ExternalFunnelProvider,
        userSessionService: ExternalUserSessionService
    ): PayWallInteractor {
        // The arguments are passed in the constructor's declared order, and several are
        // interfaces. Keep this list in step with that order if the constructor changes.
        return PayWallInteractorImpl(
            subscriptionRepository,
            videoRepository,
            perksService,
            purchaseService,
            funnelProvider,
            userSessionService
        )
    }
}
