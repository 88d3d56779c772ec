/*
 * Builds a ContentSourceProvider by pulling six dependencies from stored providers and passing
 * them to DeviceModule's provider method. The constructor and create only keep the providers, and
 * get() resolves all six on each call in parameter order. The static provideContentSourceProvider
 * lets a caller that already holds the six values skip the providers entirely. Any null result
 * from the module method is rejected before it reaches callers.
 */
package tv.powr.core.di.modules.app;

import android.content.Context;

import co.cytero.core.data.network.service.PlayUrlApiService;
import co.cytero.core.data.video.ContentSourceProvider;
import co.cytero.videoapp.util.ApplicationSettings;

import com.powr.common.ads.UserIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.core.data.playback.url.UrlPlaceholdersProcessor;
import tv.powr.privacy.PrivacyProvider;

public final class DeviceModule_ProvideContentSourceProviderFactory implements Factory<ContentSourceProvider> {
  private final Provider<PlayUrlApiService> playUrlApiServiceProvider;

  private final Provider<UserIdProvider> userIdProvider;

  private final Provider<UrlPlaceholdersProcessor> urlPlaceholdersProcessorProvider;

  private final Provider<Context> contextProvider;

  private final Provider<PrivacyProvider> privacyProvider;

  private final Provider<ApplicationSettings> appSettingsProvider;

  public DeviceModule_ProvideContentSourceProviderFactory(
      Provider<PlayUrlApiService> playUrlApiServiceProvider,
      Provider<UserIdProvider> userIdProvider,
      Provider<UrlPlaceholdersProcessor> urlPlaceholdersProcessorProvider,
      Provider<Context> contextProvider, Provider<PrivacyProvider> privacyProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    this.playUrlApiServiceProvider = playUrlApiServiceProvider;
    this.userIdProvider = userIdProvider;
    this.urlPlaceholdersProcessorProvider = urlPlaceholdersProcessorProvider;
    this.contextProvider = contextProvider;
    this.privacyProvider = privacyProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public ContentSourceProvider get() {
    // All six providers are resolved on every call, and no result is cached here, so repeated
    // get() calls repeat the module call unless a surrounding scope caches this factory.
    return provideContentSourceProvider(playUrlApiServiceProvider.get(), userIdProvider.get(), urlPlaceholdersProcessorProvider.get(), contextProvider.get(), privacyProvider.get(), appSettingsProvider.get());
  }

  public static DeviceModule_ProvideContentSourceProviderFactory create(
      Provider<PlayUrlApiService> playUrlApiServiceProvider,
      Provider<UserIdProvider> userIdProvider,
      Provider<UrlPlaceholdersProcessor> urlPlaceholdersProcessorProvider,
      Provider<Context> contextProvider, Provider<PrivacyProvider> privacyProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    // Plain forwarding to the constructor; because the six types differ, mixing up the argument
    // order fails to compile.
    return new DeviceModule_ProvideContentSourceProviderFactory(playUrlApiServiceProvider, userIdProvider, urlPlaceholdersProcessorProvider, contextProvider, privacyProvider, appSettingsProvider);
  }

  public static ContentSourceProvider provideContentSourceProvider(
      PlayUrlApiService playUrlApiService, UserIdProvider userIdProvider,
      UrlPlaceholdersProcessor urlPlaceholdersProcessor, Context context,
      PrivacyProvider privacyProvider, ApplicationSettings appSettings) {
    // checkNotNullFromProvides throws a NullPointerException if DeviceModule returns null, so a
    // missing content source fails here rather than later at the point of use.
    return Preconditions.checkNotNullFromProvides(DeviceModule.provideContentSourceProvider(playUrlApiService, userIdProvider, urlPlaceholdersProcessor, context, privacyProvider, appSettings));
  }
}
