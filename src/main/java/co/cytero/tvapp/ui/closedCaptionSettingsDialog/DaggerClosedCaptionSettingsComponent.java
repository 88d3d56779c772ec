/*
 * Component that stores the CaptionsSettingService passed to its factory and returns that same
 * object from captionsSettingService().
 */
package co.cytero.tvapp.ui.closedCaptionSettingsDialog;

import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService;

import dagger.internal.Preconditions;

public final class DaggerClosedCaptionSettingsComponent implements ClosedCaptionSettingsComponent {
  private final CaptionsSettingService captionSettingsService;

  private DaggerClosedCaptionSettingsComponent(CaptionsSettingService captionSettingsService) {
    this.captionSettingsService = captionSettingsService;
  }

  public static ClosedCaptionSettingsComponent.Factory factory() {
    return new Factory();
  }

  @Override
  public CaptionsSettingService captionsSettingService() {
    return captionSettingsService;
  }

  private static final class Factory implements ClosedCaptionSettingsComponent.Factory {
    @Override
    public ClosedCaptionSettingsComponent create(
        CaptionsSettingService captionSettingsService) {
      // A null service is rejected at creation time, so captionsSettingService() never returns
      // null.
      Preconditions.checkNotNull(captionSettingsService);
      return new DaggerClosedCaptionSettingsComponent(captionSettingsService);
    }
  }
}
