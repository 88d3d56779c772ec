/*
 * Produces the CaptionsSettingStorage used for caption settings by passing ApplicationSettings to
 * PlaybackModule.provideCaptionLanguageSettingStorage. get() pulls ApplicationSettings from its
 * provider each time and delegates to the static helper, which also serves callers that already
 * hold the settings.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideCaptionLanguageSettingStorageFactory implements Factory<CaptionsSettingStorage> {
  private final Provider<ApplicationSettings> applicationSettingsProvider;

  public PlaybackModule_ProvideCaptionLanguageSettingStorageFactory(
      Provider<ApplicationSettings> applicationSettingsProvider) {
    this.applicationSettingsProvider = applicationSettingsProvider;
  }

  @Override
  public CaptionsSettingStorage get() {
    // Nothing is stored between calls, so whether the same settings object comes back is up to the
    // provider.
    return provideCaptionLanguageSettingStorage(applicationSettingsProvider.get());
  }

  public static PlaybackModule_ProvideCaptionLanguageSettingStorageFactory create(
      Provider<ApplicationSettings> applicationSettingsProvider) {
    return new PlaybackModule_ProvideCaptionLanguageSettingStorageFactory(applicationSettingsProvider);
  }

  public static CaptionsSettingStorage provideCaptionLanguageSettingStorage(
      ApplicationSettings applicationSettings) {
    // Rejects a null result with a NullPointerException, so the storage returned is never null.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideCaptionLanguageSettingStorage(applicationSettings));
  }
}
