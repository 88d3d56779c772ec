/*
 * Fills the one injected field of a SubscriptionsActivity, the orientation repository. It uses the
 * BaseActivity injector because the field belongs to the base class, and it asks the provider for
 * a value on every injectMembers call.
 */
package co.cytero.videoapp;

import co.cytero.core.BaseActivity_MembersInjector;
import co.cytero.videoapp.repositories.IOrientationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionsActivity_MembersInjector implements MembersInjector<SubscriptionsActivity> {
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  public SubscriptionsActivity_MembersInjector(
      Provider<IOrientationRepository> orientationRepositoryProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
  }

  public static MembersInjector<SubscriptionsActivity> create(
      Provider<IOrientationRepository> orientationRepositoryProvider) {
    return new SubscriptionsActivity_MembersInjector(orientationRepositoryProvider);
  }

  @Override
  public void injectMembers(SubscriptionsActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, orientationRepositoryProvider.get());
  }
}
