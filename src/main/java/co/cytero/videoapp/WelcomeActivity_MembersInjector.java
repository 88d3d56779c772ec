/*
 * Fills the two injected fields of a WelcomeActivity from their providers. injectMembers first
 * sets the orientation repository through the BaseActivity injector, since that field belongs to
 * the base class, then sets the remote config through the static setter below. Each provider is
 * asked for a value on every call.
 */
package co.cytero.videoapp;

import co.cytero.core.BaseActivity_MembersInjector;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.IOrientationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  private final Provider<IRemoteConfig> remoteConfigProvider;

  public WelcomeActivity_MembersInjector(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IRemoteConfig> remoteConfigProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<WelcomeActivity> create(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IRemoteConfig> remoteConfigProvider) {
    return new WelcomeActivity_MembersInjector(orientationRepositoryProvider, remoteConfigProvider);
  }

  @Override
  public void injectMembers(WelcomeActivity instance) {
    BaseActivity_MembersInjector.injectOrientationRepository(instance, orientationRepositoryProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * Can be called on its own, without an injector instance; the value is stored as given, null
   * included.
   */
  public static void injectRemoteConfig(WelcomeActivity instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
