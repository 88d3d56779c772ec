/*
 * Creates the KetchProvider by calling PrivacyModule.provideKetchProvider with remote config,
 * ApplicationSettings and two KetchSettingsMapper instances, held as tvConfigMapperProvider and
 * mobileConfigMapperProvider. Because both mappers share one type, they arrive through separate
 * providers and must stay in order: tvConfigMapperProvider's value third,
 * mobileConfigMapperProvider's value fourth. Swapping them still compiles but hands each mapper to
 * the other's parameter.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.privacy.ketch.domain.KetchProvider;
import tv.powr.privacy.ketch.domain.mappers.KetchSettingsMapper;

public final class PrivacyModule_ProvideKetchProviderFactory implements Factory<KetchProvider> {
  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<ApplicationSettings> appSettingsProvider;

  /**
   * Holds the mapper passed as the third argument. Its type does not tell it apart from the next
   * field; only its position does.
   */
  private final Provider<KetchSettingsMapper> tvConfigMapperProvider;

  private final Provider<KetchSettingsMapper> mobileConfigMapperProvider;

  public PrivacyModule_ProvideKetchProviderFactory(Provider<IRemoteConfig> remoteConfigProvider,
      Provider<ApplicationSettings> appSettingsProvider,
      Provider<KetchSettingsMapper> tvConfigMapperProvider,
      Provider<KetchSettingsMapper> mobileConfigMapperProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.tvConfigMapperProvider = tvConfigMapperProvider;
    this.mobileConfigMapperProvider = mobileConfigMapperProvider;
  }

  @Override
  public KetchProvider get() {
    // All four providers are queried on each get(), left to right.
    return provideKetchProvider(remoteConfigProvider.get(), appSettingsProvider.get(), tvConfigMapperProvider.get(), mobileConfigMapperProvider.get());
  }

  public static PrivacyModule_ProvideKetchProviderFactory create(
      Provider<IRemoteConfig> remoteConfigProvider, Provider<ApplicationSettings> appSettingsProvider,
      Provider<KetchSettingsMapper> tvConfigMapperProvider,
      Provider<KetchSettingsMapper> mobileConfigMapperProvider) {
    return new PrivacyModule_ProvideKetchProviderFactory(remoteConfigProvider, appSettingsProvider, tvConfigMapperProvider, mobileConfigMapperProvider);
  }

  public static KetchProvider provideKetchProvider(IRemoteConfig remoteConfig,
      ApplicationSettings appSettings, KetchSettingsMapper tvConfigMapper,
      KetchSettingsMapper mobileConfigMapper) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(PrivacyModule.provideKetchProvider(remoteConfig, appSettings, tvConfigMapper, mobileConfigMapper));
  }
}
