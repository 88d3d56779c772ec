package co.cytero.di.modules.app;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.core.billing.Billing;
import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.videoapp.services.purchase.PurchaseService;
import co.cytero.videoapp.services.purchase.PurchaseServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Assembles a PurchaseService from a subscription repository, a GlobalDisposable, Billing and a
 * FunnelPurchasesStatusUpdater through AppModule.providePurchaseService. The updater comes from
 * whatever provider is passed in, which may be the FunnelPurchasesStatusUpdater factory in this
 * package. The auth service factory in this package asks for a PurchaseService in turn.
 */
public final class AppModule_ProvidePurchaseServiceFactory implements Factory<PurchaseService> {
  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<GlobalDisposable> disposablesProvider;

  private final Provider<Billing> billingProvider;

  /**
   * Holds the same updater type that AppModule_ProvideFunnelPurchasesStatusUpdaterFactory
   * produces.
   */
  private final Provider<PurchaseServiceImpl.FunnelPurchasesStatusUpdater> updaterProvider;

  public AppModule_ProvidePurchaseServiceFactory(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<GlobalDisposable> disposablesProvider, Provider<Billing> billingProvider,
      Provider<PurchaseServiceImpl.FunnelPurchasesStatusUpdater> updaterProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.disposablesProvider = disposablesProvider;
    this.billingProvider = billingProvider;
    this.updaterProvider = updaterProvider;
  }

  /**
   * Resolves the four dependencies in parameter order: repository, disposables, billing, updater.
   * Each call goes through the module method again with no caching here.
   */
  @Override
  public PurchaseService get() {
    return providePurchaseService(subscriptionRepositoryProvider.get(), disposablesProvider.get(), billingProvider.get(), updaterProvider.get());
  }

  /**
   * The providers must come in the same positional order the constructor stores them.
   */
  public static AppModule_ProvidePurchaseServiceFactory create(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<GlobalDisposable> disposablesProvider, Provider<Billing> billingProvider,
      Provider<PurchaseServiceImpl.FunnelPurchasesStatusUpdater> updaterProvider) {
    return new AppModule_ProvidePurchaseServiceFactory(subscriptionRepositoryProvider, disposablesProvider, billingProvider, updaterProvider);
  }

  /**
   * Throws if the module method returns null. A caller that already has all four objects can use
   * this directly without providers.
   */
  public static PurchaseService providePurchaseService(
      ISubscriptionRepository subscriptionRepository, GlobalDisposable disposables,
      Billing billing, PurchaseServiceImpl.FunnelPurchasesStatusUpdater updater) {
    return Preconditions.checkNotNullFromProvides(AppModule.providePurchaseService(subscriptionRepository, disposables, billing, updater));
  }
}
