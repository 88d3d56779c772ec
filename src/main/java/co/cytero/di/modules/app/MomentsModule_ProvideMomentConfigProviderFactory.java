/*
 * Supplies the MomentsConfigProvider by resolving a ConsumerProvider and ApplicationSettings only
 * inside get() and handing them to MomentsModule.provideMomentConfigProvider through the static
 * proxy, which rejects a null result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.ConsumerProvider;
import co.cytero.core.data.moments.MomentsConfigProvider;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MomentsModule_ProvideMomentConfigProviderFactory implements Factory<MomentsConfigProvider> {
  private final Provider<ConsumerProvider> consumerProvider;

  private final Provider<ApplicationSettings> appSettingsProvider;

  public MomentsModule_ProvideMomentConfigProviderFactory(
      Provider<ConsumerProvider> consumerProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    this.consumerProvider = consumerProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public MomentsConfigProvider get() {
    // The consumer provider is resolved before the settings, and both are resolved again on every
    // call because the factory keeps no instance.
    return provideMomentConfigProvider(consumerProvider.get(), appSettingsProvider.get());
  }

  public static MomentsModule_ProvideMomentConfigProviderFactory create(
      Provider<ConsumerProvider> consumerProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    return new MomentsModule_ProvideMomentConfigProviderFactory(consumerProvider, appSettingsProvider);
  }

  /** Proxies {@link MomentsModule#provideMomentConfigProvider(ConsumerProvider, ApplicationSettings)}. */
  public static MomentsConfigProvider provideMomentConfigProvider(ConsumerProvider consumerProvider, ApplicationSettings appSettings) {
    // Throws a NullPointerException if the module method returns null, so get() always yields a
    // non-null MomentsConfigProvider.
    return Preconditions.checkNotNullFromProvides(MomentsModule.provideMomentConfigProvider(consumerProvider, appSettings));
  }
}
