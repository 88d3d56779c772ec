/*
 * Builds a PayWallInteractor from six dependencies for dependency injection. The constructor or
 * create() stores one provider per dependency, and get() resolves all six and passes them to the
 * static provideInteractor. That method hands them to PayWallInteractorModule.provideInteractor
 * and rejects a null result. Callers that already hold the dependencies can call provideInteractor
 * directly and skip the providers.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.domain.model;

import co.cytero.videoapp.paywall.domain.interactor.PayWallInteractor;
import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository;
import co.cytero.videoapp.paywall.domain.repositories.PayWallVideoRepository;
import co.cytero.videoapp.paywall.domain.services.PerksService;
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider;
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalUserSessionService;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PayWallInteractorModule_ProvideInteractorFactory implements Factory<PayWallInteractor> {
  /**
   * Each provider is kept unresolved until get() runs; nothing is fetched when the factory is
   * built.
   */
  private final Provider<PayWallSubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<PayWallVideoRepository> videoRepositoryProvider;

  private final Provider<PerksService> perksServiceProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<ExternalFunnelProvider> funnelProvider;

  private final Provider<ExternalUserSessionService> userSessionServiceProvider;

  public PayWallInteractorModule_ProvideInteractorFactory(
      Provider<PayWallSubscriptionRepository> subscriptionRepositoryProvider,
      Provider<PayWallVideoRepository> videoRepositoryProvider,
      Provider<PerksService> perksServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<ExternalFunnelProvider> funnelProvider,
      Provider<ExternalUserSessionService> userSessionServiceProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.perksServiceProvider = perksServiceProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.funnelProvider = funnelProvider;
    this.userSessionServiceProvider = userSessionServiceProvider;
  }

  @Override
  public PayWallInteractor get() {
    // Every call resolves all six providers in parameter order and builds a new result through the
    // module. This class keeps no instance, so any reuse depends on the providers themselves or on
    // an enclosing scope.
    return provideInteractor(subscriptionRepositoryProvider.get(), videoRepositoryProvider.get(), perksServiceProvider.get(), purchaseServiceProvider.get(), funnelProvider.get(), userSessionServiceProvider.get());
  }

  /**
   * Gives the same result as the constructor. The argument order must match provideInteractor's
   * parameters, because the dependencies are passed on by position.
   */
  public static PayWallInteractorModule_ProvideInteractorFactory create(
      Provider<PayWallSubscriptionRepository> subscriptionRepositoryProvider,
      Provider<PayWallVideoRepository> videoRepositoryProvider,
      Provider<PerksService> perksServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<ExternalFunnelProvider> funnelProvider,
      Provider<ExternalUserSessionService> userSessionServiceProvider) {
    return new PayWallInteractorModule_ProvideInteractorFactory(subscriptionRepositoryProvider, videoRepositoryProvider, perksServiceProvider, purchaseServiceProvider, funnelProvider, userSessionServiceProvider);
  }

  public static PayWallInteractor provideInteractor(
      PayWallSubscriptionRepository subscriptionRepository,
      PayWallVideoRepository videoRepository, PerksService perksService,
      PurchaseService purchaseService, ExternalFunnelProvider funnel,
      ExternalUserSessionService userSessionService) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // interactor fails here instead of at the place it is injected.
    return Preconditions.checkNotNullFromProvides(PayWallInteractorModule.provideInteractor(subscriptionRepository, videoRepository, perksService, purchaseService, funnel, userSessionService));
  }
}
