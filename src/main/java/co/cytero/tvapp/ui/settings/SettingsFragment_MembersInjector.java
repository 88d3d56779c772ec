/*
 * Supplies SettingsFragment's auth interactor, remote config and schedulers from three Dagger
 * providers. create and the constructor only keep the providers. injectMembers takes one value
 * from each and writes it through the static setters, and each setter can also set its single
 * field directly.
 */
package co.cytero.tvapp.ui.settings;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.tvapp.domain.auth.AuthInteractorTv;
import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  /**
   * The class holds providers rather than values, so nothing is obtained until injectMembers runs.
   */
  private final Provider<AuthInteractorTv> authInteractorProvider;

  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public SettingsFragment_MembersInjector(Provider<AuthInteractorTv> authInteractorProvider,
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.authInteractorProvider = authInteractorProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.schedulersProvider = schedulersProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<AuthInteractorTv> authInteractorProvider,
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<SchedulersSet> schedulersProvider) {
    return new SettingsFragment_MembersInjector(authInteractorProvider, remoteConfigProvider, schedulersProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // Each provider is asked once per call, in this order: auth interactor, remote config,
    // schedulers.
    injectAuthInteractor(instance, authInteractorProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectSchedulers(instance, schedulersProvider.get());
  }

  public static void injectAuthInteractor(SettingsFragment instance, AuthInteractorTv authInteractor) {
    instance.authInteractor = authInteractor;
  }

  public static void injectRemoteConfig(SettingsFragment instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectSchedulers(SettingsFragment instance, SchedulersSet schedulers) {
    instance.schedulers = schedulers;
  }
}
