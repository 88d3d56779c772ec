/*
 * Gives a CyteroExoPlayer its closed-captions manager for Dagger. The provider is kept from
 * construction, and each injectMembers call takes an instance from it. That instance is written
 * through the static setter, which can also set the field directly.
 */
package co.cytero.videoapp.playback.local;

import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CyteroExoPlayer_MembersInjector implements MembersInjector<CyteroExoPlayer> {
  private final Provider<ClosedCaptionsManager> mClosedCaptionsManagerProvider;

  public CyteroExoPlayer_MembersInjector(
      Provider<ClosedCaptionsManager> mClosedCaptionsManagerProvider) {
    this.mClosedCaptionsManagerProvider = mClosedCaptionsManagerProvider;
  }

  public static MembersInjector<CyteroExoPlayer> create(
      Provider<ClosedCaptionsManager> mClosedCaptionsManagerProvider) {
    return new CyteroExoPlayer_MembersInjector(mClosedCaptionsManagerProvider);
  }

  /**
   * The provider is asked on each injection, so its scope decides whether players share one
   * captions manager.
   */
  @Override
  public void injectMembers(CyteroExoPlayer instance) {
    injectMClosedCaptionsManager(instance, mClosedCaptionsManagerProvider.get());
  }

  public static void injectMClosedCaptionsManager(CyteroExoPlayer instance, ClosedCaptionsManager mClosedCaptionsManager) {
    instance.mClosedCaptionsManager = mClosedCaptionsManager;
  }
}
