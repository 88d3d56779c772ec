/*
 * Dagger members injector for ExoPlayerContainer. On each call, injectMembers asks the provider
 * for a ClosedCaptionsManager and passes it to injectClosedCaptionManager, which writes the field
 * directly and can also be used alone.
 */
package co.cytero.common.playback;

import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExoPlayerContainer_MembersInjector implements MembersInjector<ExoPlayerContainer> {
  private final Provider<ClosedCaptionsManager> closedCaptionManagerProvider;

  public ExoPlayerContainer_MembersInjector(
      Provider<ClosedCaptionsManager> closedCaptionManagerProvider) {
    this.closedCaptionManagerProvider = closedCaptionManagerProvider;
  }

  public static MembersInjector<ExoPlayerContainer> create(
      Provider<ClosedCaptionsManager> closedCaptionManagerProvider) {
    return new ExoPlayerContainer_MembersInjector(closedCaptionManagerProvider);
  }

  @Override
  public void injectMembers(ExoPlayerContainer instance) {
    injectClosedCaptionManager(instance, closedCaptionManagerProvider.get());
  }

  /**
   * The field is written directly, so closedCaptionManager must be visible to this package;
   * whatever value is passed is stored as is.
   */
  public static void injectClosedCaptionManager(ExoPlayerContainer instance, ClosedCaptionsManager closedCaptionManager) {
    instance.closedCaptionManager = closedCaptionManager;
  }
}
