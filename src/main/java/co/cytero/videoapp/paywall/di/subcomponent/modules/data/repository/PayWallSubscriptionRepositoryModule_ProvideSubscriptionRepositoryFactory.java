/*
 * Produces the subscription repository in two ways. get pulls the API from its provider on each
 * call; the static provideSubscriptionRepository takes the API directly. Both delegate to the
 * module method and reject a null result. create only wraps the provider and fetches nothing.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.data.repository;

import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository;
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PayWallSubscriptionRepositoryModule_ProvideSubscriptionRepositoryFactory implements Factory<PayWallSubscriptionRepository> {
  private final Provider<ExternalSubscriptionApi> subscriptionApiProvider;

  public PayWallSubscriptionRepositoryModule_ProvideSubscriptionRepositoryFactory(
      Provider<ExternalSubscriptionApi> subscriptionApiProvider) {
    this.subscriptionApiProvider = subscriptionApiProvider;
  }

  @Override
  public PayWallSubscriptionRepository get() {
    return provideSubscriptionRepository(subscriptionApiProvider.get());
  }

  public static PayWallSubscriptionRepositoryModule_ProvideSubscriptionRepositoryFactory create(
      Provider<ExternalSubscriptionApi> subscriptionApiProvider) {
    return new PayWallSubscriptionRepositoryModule_ProvideSubscriptionRepositoryFactory(subscriptionApiProvider);
  }

  public static PayWallSubscriptionRepository provideSubscriptionRepository(
      ExternalSubscriptionApi subscriptionApi) {
    // A null return from the module method raises an error here instead of reaching the injected
    // code.
    return Preconditions.checkNotNullFromProvides(PayWallSubscriptionRepositoryModule.provideSubscriptionRepository(subscriptionApi));
  }
}
