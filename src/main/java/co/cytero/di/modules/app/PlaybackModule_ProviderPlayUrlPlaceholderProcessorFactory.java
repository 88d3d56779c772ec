/*
 * Supplies the UrlPlaceholdersProcessor, which PlaybackModule.providerPlayUrlPlaceholderProcessor
 * builds from ApplicationSettings; the ads provider factory in this package takes this type as one
 * of its inputs. get() fetches the settings from its provider and delegates to the static helper
 * on each call.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.core.data.playback.url.UrlPlaceholdersProcessor;

public final class PlaybackModule_ProviderPlayUrlPlaceholderProcessorFactory implements Factory<UrlPlaceholdersProcessor> {
  private final Provider<ApplicationSettings> applicationSettingsProvider;

  public PlaybackModule_ProviderPlayUrlPlaceholderProcessorFactory(
      Provider<ApplicationSettings> applicationSettingsProvider) {
    this.applicationSettingsProvider = applicationSettingsProvider;
  }

  @Override
  public UrlPlaceholdersProcessor get() {
    return providerPlayUrlPlaceholderProcessor(applicationSettingsProvider.get());
  }

  public static PlaybackModule_ProviderPlayUrlPlaceholderProcessorFactory create(
      Provider<ApplicationSettings> applicationSettingsProvider) {
    return new PlaybackModule_ProviderPlayUrlPlaceholderProcessorFactory(applicationSettingsProvider);
  }

  public static UrlPlaceholdersProcessor providerPlayUrlPlaceholderProcessor(
      ApplicationSettings applicationSettings) {
    // Guards against a null processor by throwing NullPointerException, so nothing built through
    // this path receives null.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.providerPlayUrlPlaceholderProcessor(applicationSettings));
  }
}
