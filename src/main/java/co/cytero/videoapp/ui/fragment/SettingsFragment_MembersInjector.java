/*
 * Lets the app component fill SettingsFragment's remoteConfig field. injectMembers takes a value
 * from the provider on each call and hands it to injectRemoteConfig, which writes the
 * package-visible field directly.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector
    implements MembersInjector<SettingsFragment> {
  private final Provider<IRemoteConfig> remoteConfigProvider;

  public SettingsFragment_MembersInjector(Provider<IRemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<IRemoteConfig> remoteConfigProvider) {
    return new SettingsFragment_MembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * Assigns the value as given with no null check, so a null argument leaves remoteConfig null.
   */
  public static void injectRemoteConfig(
      SettingsFragment instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
