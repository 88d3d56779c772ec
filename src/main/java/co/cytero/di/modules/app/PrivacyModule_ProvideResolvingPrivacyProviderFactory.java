/*
 * Produces a PrivacyProvider through PrivacyModule.provideResolvingPrivacyProvider from remote
 * config, the DidomiProvider and two ready PrivacyProvider candidates, one held as
 * didomiPrivacyProvider and one as ketchPrivacyProvider. Every get() resolves all four providers
 * before the module method runs, so both candidates are obtained before remote config is
 * consulted. The two PrivacyProvider inputs share a type, so only their position keeps them apart.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.privacy.PrivacyProvider;
import tv.powr.privacy.didomi.DidomiProvider;

public final class PrivacyModule_ProvideResolvingPrivacyProviderFactory implements Factory<PrivacyProvider> {
  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<DidomiProvider> didomiProvider;

  /**
   * Third argument, the Didomi-backed candidate. Swapping it with the Ketch field would still
   * compile.
   */
  private final Provider<PrivacyProvider> didomiPrivacyProvider;

  private final Provider<PrivacyProvider> ketchPrivacyProvider;

  public PrivacyModule_ProvideResolvingPrivacyProviderFactory(
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<DidomiProvider> didomiProvider, Provider<PrivacyProvider> didomiPrivacyProvider,
      Provider<PrivacyProvider> ketchPrivacyProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.didomiProvider = didomiProvider;
    this.didomiPrivacyProvider = didomiPrivacyProvider;
    this.ketchPrivacyProvider = ketchPrivacyProvider;
  }

  @Override
  public PrivacyProvider get() {
    return provideResolvingPrivacyProvider(remoteConfigProvider.get(), didomiProvider.get(), didomiPrivacyProvider.get(), ketchPrivacyProvider.get());
  }

  public static PrivacyModule_ProvideResolvingPrivacyProviderFactory create(
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<DidomiProvider> didomiProvider,
      Provider<PrivacyProvider> didomiPrivacyProvider,
      Provider<PrivacyProvider> ketchPrivacyProvider) {
    return new PrivacyModule_ProvideResolvingPrivacyProviderFactory(remoteConfigProvider, didomiProvider, didomiPrivacyProvider, ketchPrivacyProvider);
  }

  public static PrivacyProvider provideResolvingPrivacyProvider(IRemoteConfig remoteConfig,
      DidomiProvider didomiProvider, PrivacyProvider didomiPrivacyProvider,
      PrivacyProvider ketchPrivacyProvider) {
    // Rejects a null resolved provider with NullPointerException.
    return Preconditions.checkNotNullFromProvides(PrivacyModule.provideResolvingPrivacyProvider(remoteConfig, didomiProvider, didomiPrivacyProvider, ketchPrivacyProvider));
  }
}
