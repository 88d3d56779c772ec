/*
 * Fills five fields of ConfirmSubscriptionFragment from Dagger providers: the purchase service,
 * the subscription repository, the remote config, the scheduler set, and a mapper typed over the
 * purchase status and its presentation form. The constructor and create only store the providers,
 * and nothing is fetched until injectMembers runs. Each static inject method sets one field on its
 * own.
 */
package co.cytero.videoapp.ui.fragment.subscriptions;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.common.patterns.Mapper;
import co.cytero.common.presentation.models.PresentationPurchaseStatus;
import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfirmSubscriptionFragment_MembersInjector implements MembersInjector<ConfirmSubscriptionFragment> {
  /**
   * Each provider field matches one fragment field. Their generic types must line up with the
   * fragment's declared field types for the direct writes below to compile.
   */
  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  private final Provider<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> purchaseStatusMapperProvider;

  public ConfirmSubscriptionFragment_MembersInjector(
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<SchedulersSet> schedulersProvider,
      Provider<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> purchaseStatusMapperProvider) {
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.schedulersProvider = schedulersProvider;
    this.purchaseStatusMapperProvider = purchaseStatusMapperProvider;
  }

  /**
   * Does the same as the constructor: the providers are stored, not called.
   */
  public static MembersInjector<ConfirmSubscriptionFragment> create(
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<SchedulersSet> schedulersProvider,
      Provider<Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>> purchaseStatusMapperProvider) {
    return new ConfirmSubscriptionFragment_MembersInjector(purchaseServiceProvider, subscriptionRepositoryProvider, remoteConfigProvider, schedulersProvider, purchaseStatusMapperProvider);
  }

  @Override
  public void injectMembers(ConfirmSubscriptionFragment instance) {
    // Calls get on each provider once per injection, in declaration order. If one call throws, the
    // fields after it stay unset. Whether get yields a new object or a shared one depends on how
    // the binding is scoped.
    injectPurchaseService(instance, purchaseServiceProvider.get());
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectSchedulers(instance, schedulersProvider.get());
    injectPurchaseStatusMapper(instance, purchaseStatusMapperProvider.get());
  }

  /**
   * The static setters assign fields directly, so the fragment must keep these fields non-private
   * and in this package. A repeat call overwrites the field with whatever value is passed.
   */
  public static void injectPurchaseService(ConfirmSubscriptionFragment instance, PurchaseService purchaseService) {
    instance.purchaseService = purchaseService;
  }

  public static void injectSubscriptionRepository(ConfirmSubscriptionFragment instance, ISubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }

  public static void injectRemoteConfig(ConfirmSubscriptionFragment instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectSchedulers(ConfirmSubscriptionFragment instance, SchedulersSet schedulers) {
    instance.schedulers = schedulers;
  }

  /**
   * The mapper's full generic type is kept, so only a mapper between these two status types fits
   * the field.
   */
  public static void injectPurchaseStatusMapper(ConfirmSubscriptionFragment instance, Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> purchaseStatusMapper) {
    instance.purchaseStatusMapper = purchaseStatusMapper;
  }
}
