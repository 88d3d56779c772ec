/*
 * Sets the application's remote config from a Dagger provider. create wraps the provider, and
 * injectMembers takes one value from it and writes it through the static setter, which can also be
 * called directly.
 */
package co.cytero.videoapp;

import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CyteroApplication_MembersInjector implements MembersInjector<CyteroApplication> {
  private final Provider<IRemoteConfig> remoteConfigProvider;

  public CyteroApplication_MembersInjector(
      Provider<IRemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<CyteroApplication> create(
      Provider<IRemoteConfig> remoteConfigProvider) {
    return new CyteroApplication_MembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(CyteroApplication instance) {
    // The provider is read only here, at injection time.
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static void injectRemoteConfig(CyteroApplication instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
