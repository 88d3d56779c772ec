/*
 * Builds an AdsProvider for injection from five dependencies: consumer data, an ads URL builder
 * factory, a user id source, a URL placeholder processor and a privacy provider. Each get()
 * resolves all five providers and passes the results, in that order, to
 * PlaybackModule.provideAdsProvider through the static helper. The class holds only the providers
 * and keeps no built AdsProvider between calls. Static create gives the same object as the
 * constructor.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.ConsumerProvider;
import co.cytero.core.data.playback.ads.AdsProvider;
import co.cytero.videoapp.ads.url.AdsUrlBuilderFactory;

import com.powr.common.ads.UserIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.core.data.playback.url.UrlPlaceholdersProcessor;
import tv.powr.privacy.PrivacyProvider;

public final class PlaybackModule_ProvideAdsProviderFactory implements Factory<AdsProvider> {
  private final Provider<ConsumerProvider> consumerProvider;

  private final Provider<AdsUrlBuilderFactory> adsUrlBuilderFactoryProvider;

  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<UrlPlaceholdersProcessor> urlPlaceholdersProcessorProvider;

  private final Provider<PrivacyProvider> privacyProvider;

  public PlaybackModule_ProvideAdsProviderFactory(
      Provider<ConsumerProvider> consumerProvider,
      Provider<AdsUrlBuilderFactory> adsUrlBuilderFactoryProvider,
      Provider<UserIdProvider> userIdProvider,
      Provider<UrlPlaceholdersProcessor> urlPlaceholdersProcessorProvider,
      Provider<PrivacyProvider> privacyProvider) {
    this.consumerProvider = consumerProvider;
    this.adsUrlBuilderFactoryProvider = adsUrlBuilderFactoryProvider;
    this.userIdProvider = userIdProvider;
    this.urlPlaceholdersProcessorProvider = urlPlaceholdersProcessorProvider;
    this.privacyProvider = privacyProvider;
  }

  @Override
  public AdsProvider get() {
    // Providers are called left to right on every get(). Each call therefore asks each
    // dependency's provider again rather than reusing an earlier value.
    return provideAdsProvider(consumerProvider.get(), adsUrlBuilderFactoryProvider.get(), userIdProvider.get(), urlPlaceholdersProcessorProvider.get(), privacyProvider.get());
  }

  public static PlaybackModule_ProvideAdsProviderFactory create(
      Provider<ConsumerProvider> consumerProvider,
      Provider<AdsUrlBuilderFactory> adsUrlBuilderFactoryProvider,
      Provider<UserIdProvider> userIdProvider,
      Provider<UrlPlaceholdersProcessor> urlPlaceholdersProcessorProvider,
      Provider<PrivacyProvider> privacyProvider) {
    return new PlaybackModule_ProvideAdsProviderFactory(consumerProvider, adsUrlBuilderFactoryProvider, userIdProvider, urlPlaceholdersProcessorProvider, privacyProvider);
  }

  public static AdsProvider provideAdsProvider(ConsumerProvider consumerProvider,
      AdsUrlBuilderFactory adsUrlBuilderFactory, UserIdProvider userIdProvider,
      UrlPlaceholdersProcessor urlPlaceholdersProcessor, PrivacyProvider privacyProvider) {
    // A null from the module method fails here with a NullPointerException instead of being
    // injected. The argument order must match the module method's parameter list.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideAdsProvider(consumerProvider, adsUrlBuilderFactory, userIdProvider, urlPlaceholdersProcessor, privacyProvider));
  }
}
