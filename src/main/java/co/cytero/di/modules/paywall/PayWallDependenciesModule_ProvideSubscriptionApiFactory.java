/*
 * Supplies the paywall's ExternalSubscriptionApi from three graph dependencies: the subscription
 * repository, the list mapper from app Subscription to SubscriptionDto, and the scheduler set.
 * get() resolves all three on each call and passes them to
 * PayWallDependenciesModule.provideSubscriptionApi. That function wraps them in a new anonymous
 * API object, so callers never share an instance through this factory.
 */
package co.cytero.di.modules.paywall;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.common.patterns.Mapper;
import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.api.model.Subscription;
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi;
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class PayWallDependenciesModule_ProvideSubscriptionApiFactory implements Factory<ExternalSubscriptionApi> {
  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  /**
   * PayWallDependenciesModule includes PayWallSubscriptionMappersModule, which binds this list
   * mapper by applying the single-item mapper to each element.
   */
  private final Provider<Mapper<List<Subscription>, List<SubscriptionDto>>> mapperProvider;

  /**
   * Supplies the computation scheduler that the returned API uses for the mapping step.
   */
  private final Provider<SchedulersSet> schedulersProvider;

  public PayWallDependenciesModule_ProvideSubscriptionApiFactory(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<Mapper<List<Subscription>, List<SubscriptionDto>>> mapperProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.mapperProvider = mapperProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public ExternalSubscriptionApi get() {
    // Builds a new API around freshly resolved dependencies. The repository is not queried until
    // the caller invokes getSubscriptions().
    return provideSubscriptionApi(subscriptionRepositoryProvider.get(), mapperProvider.get(), schedulersProvider.get());
  }

  public static PayWallDependenciesModule_ProvideSubscriptionApiFactory create(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider,
      Provider<Mapper<List<Subscription>, List<SubscriptionDto>>> mapperProvider,
      Provider<SchedulersSet> schedulersProvider) {
    // Stores the providers without resolving them; the work happens in get().
    return new PayWallDependenciesModule_ProvideSubscriptionApiFactory(subscriptionRepositoryProvider, mapperProvider, schedulersProvider);
  }

  /**
   * Entry for callers already holding the three dependencies. It skips the providers but keeps the
   * null check on the module's result.
   */
  public static ExternalSubscriptionApi provideSubscriptionApi(ISubscriptionRepository subscriptionRepository, Mapper<List<Subscription>, List<SubscriptionDto>> mapper, SchedulersSet schedulers) {
    return Preconditions.checkNotNullFromProvides(PayWallDependenciesModule.provideSubscriptionApi(subscriptionRepository, mapper, schedulers));
  }
}
