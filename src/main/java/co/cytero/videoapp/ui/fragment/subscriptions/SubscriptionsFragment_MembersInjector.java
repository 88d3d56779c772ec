/*
 * Injects SubscriptionsFragment's subscription repository from one Dagger provider. The
 * constructor and create just store the provider. injectMembers calls get on it and hands the
 * result to injectSubscriptionRepository, which assigns the field.
 */
package co.cytero.videoapp.ui.fragment.subscriptions;

import co.cytero.common.data.subscription.ISubscriptionRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionsFragment_MembersInjector implements MembersInjector<SubscriptionsFragment> {
  private final Provider<ISubscriptionRepository> subscriptionRepositoryProvider;

  public SubscriptionsFragment_MembersInjector(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
  }

  public static MembersInjector<SubscriptionsFragment> create(
      Provider<ISubscriptionRepository> subscriptionRepositoryProvider) {
    return new SubscriptionsFragment_MembersInjector(subscriptionRepositoryProvider);
  }

  @Override
  public void injectMembers(SubscriptionsFragment instance) {
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
  }

  /**
   * The direct assignment needs the fragment field to be non-private and in this package. Whatever
   * value is passed is written as it is.
   */
  public static void injectSubscriptionRepository(SubscriptionsFragment instance, ISubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
