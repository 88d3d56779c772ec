/*
 * Builds the DidomiProvider from a Context, consumer data and ApplicationSettings through
 * PrivacyModule.provideDidomiInitializer. Two other factories in this package take a
 * DidomiProvider as input: the Didomi privacy provider factory and the resolving privacy provider
 * factory. get() resolves its three dependencies in order and delegates to the static helper. It
 * does not keep the result, so each call runs the module method again.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.ConsumerProvider;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.privacy.didomi.DidomiProvider;

public final class PrivacyModule_ProvideDidomiInitializerFactory implements Factory<DidomiProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<ConsumerProvider> consumerProvider;

  private final Provider<ApplicationSettings> appSettingsProvider;

  public PrivacyModule_ProvideDidomiInitializerFactory(
      Provider<Context> contextProvider,
      Provider<ConsumerProvider> consumerProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    this.contextProvider = contextProvider;
    this.consumerProvider = consumerProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public DidomiProvider get() {
    return provideDidomiInitializer(contextProvider.get(), consumerProvider.get(), appSettingsProvider.get());
  }

  public static PrivacyModule_ProvideDidomiInitializerFactory create(
      Provider<Context> contextProvider,
      Provider<ConsumerProvider> consumerProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    return new PrivacyModule_ProvideDidomiInitializerFactory(contextProvider, consumerProvider, appSettingsProvider);
  }

  public static DidomiProvider provideDidomiInitializer(Context context,
      ConsumerProvider consumerProvider, ApplicationSettings appSettings) {
    // Throws NullPointerException when the module method returns null.
    return Preconditions.checkNotNullFromProvides(PrivacyModule.provideDidomiInitializer(context, consumerProvider, appSettings));
  }
}
