/*
 * Sets SubscriptionsViewModel's cache repository from a Dagger provider that the constructor or
 * create stores. injectMembers asks the provider for one value per call and passes it to
 * injectCacheRepository. That method writes the value into the view model's lateinit property,
 * whose backing field Kotlin exposes for exactly this kind of direct assignment.
 */
package co.cytero.videoapp.ui.fragment.subscriptions;

import co.cytero.common.cache.ICacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionsViewModel_MembersInjector implements MembersInjector<SubscriptionsViewModel> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  public SubscriptionsViewModel_MembersInjector(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
  }

  public static MembersInjector<SubscriptionsViewModel> create(
      Provider<ICacheRepository> cacheRepositoryProvider) {
    return new SubscriptionsViewModel_MembersInjector(cacheRepositoryProvider);
  }

  @Override
  public void injectMembers(SubscriptionsViewModel instance) {
    injectCacheRepository(instance, cacheRepositoryProvider.get());
  }

  public static void injectCacheRepository(SubscriptionsViewModel instance, ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }
}
