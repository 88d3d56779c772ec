/*
 * Builds a PerksService from two providers. get asks each provider for a value on every call,
 * while the static providePerksService takes both values directly, as the component does. create
 * only stores the providers. Both paths go through the module method and reject a null result.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.domain.services;

import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository;
import co.cytero.videoapp.paywall.domain.services.PerksService;
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PayWallServicesModule_ProvidePerksServiceFactory implements Factory<PerksService> {
  private final Provider<PayWallSubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<ExternalFunnelProvider> funnelProvider;

  public PayWallServicesModule_ProvidePerksServiceFactory(
      Provider<PayWallSubscriptionRepository> subscriptionRepositoryProvider,
      Provider<ExternalFunnelProvider> funnelProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.funnelProvider = funnelProvider;
  }

  @Override
  public PerksService get() {
    // The providers are read in parameter order, repository first and then funnel provider, on
    // each get.
    return providePerksService(subscriptionRepositoryProvider.get(), funnelProvider.get());
  }

  public static PayWallServicesModule_ProvidePerksServiceFactory create(
      Provider<PayWallSubscriptionRepository> subscriptionRepositoryProvider,
      Provider<ExternalFunnelProvider> funnelProvider) {
    return new PayWallServicesModule_ProvidePerksServiceFactory(subscriptionRepositoryProvider, funnelProvider);
  }

  public static PerksService providePerksService(
      PayWallSubscriptionRepository subscriptionRepository, ExternalFunnelProvider funnelProvider) {
    // Fails at once when the module returns null, so no caller ever holds a null PerksService.
    return Preconditions.checkNotNullFromProvides(PayWallServicesModule.providePerksService(subscriptionRepository, funnelProvider));
  }
}
