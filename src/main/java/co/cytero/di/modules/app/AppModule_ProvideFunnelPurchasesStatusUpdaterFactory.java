/*
 * Builds the FunnelPurchasesStatusUpdater from a subscription repository through
 * AppModule.provideFunnelPurchasesStatusUpdater. The purchase service factory in this package
 * takes the same updater type through its own provider.
 */
package co.cytero.di.modules.app;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.videoapp.services.purchase.PurchaseServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFunnelPurchasesStatusUpdaterFactory implements Factory<PurchaseServiceImpl.FunnelPurchasesStatusUpdater> {
  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  public AppModule_ProvideFunnelPurchasesStatusUpdaterFactory(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
  }

  /**
   * Each call reads the repository provider once and makes a new call to the module method. This
   * factory does not keep the result.
   */
  @Override
  public PurchaseServiceImpl.FunnelPurchasesStatusUpdater get() {
    return provideFunnelPurchasesStatusUpdater(subscriptionRepositoryProvider.get());
  }

  public static AppModule_ProvideFunnelPurchasesStatusUpdaterFactory create(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider) {
    return new AppModule_ProvideFunnelPurchasesStatusUpdaterFactory(subscriptionRepositoryProvider);
  }

  /**
   * A null from the module method raises an exception here rather than reaching the caller.
   */
  public static PurchaseServiceImpl.FunnelPurchasesStatusUpdater provideFunnelPurchasesStatusUpdater(
      ISubscriptionRepository subscriptionRepository) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideFunnelPurchasesStatusUpdater(subscriptionRepository));
  }
}
